package com.selrodor.live.fragments;

import android.view.View;

import com.selrodor.live.utils.helpers.CueUtils;

class HelpLinkClickListener implements View.OnClickListener
{
    final CUEHelpFragment fragment;
    final String email;

    HelpLinkClickListener(CUEHelpFragment fragment, String email)
    {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onClick(View v)
    {
        // The stored address is passed to CueUtils.sendEmail as is; requireContext throws if
        // detached.
        CueUtils.sendEmail(fragment.requireContext(), email);
    }
}
