/*
 * Opens an email to the address currently shown in the info fragment's email label, using the
 * fragment's context.
 */
package com.selrodor.live.fragments;

import android.view.View;

import com.selrodor.live.utils.helpers.CueUtils;

class EmailClickListener implements View.OnClickListener
{
    final CUEInfoFragment fragment;

    EmailClickListener(CUEInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // The label text is read at click time, and requireContext throws if the fragment is
        // detached.
        CueUtils.sendEmail(fragment.requireContext(), fragment.mEmailLabel.getText().toString());
    }
}
