package com.selrodor.live.fragments;

import android.view.View;

import com.selrodor.live.utils.helpers.CueUtils;

class HelpLinkClickListener implements View.OnClickListener
{
    final CUEHelpFragment fragment;
    final String url;

    HelpLinkClickListener(CUEHelpFragment fragment, String url)
    {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View v)
    {
        // The stored url string is passed to CueUtils.sendEmail as is; requireContext throws if
        // detached.
        CueUtils.sendEmail(fragment.requireContext(), url);
    }
}
