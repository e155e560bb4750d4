/*
 * Relays a click on the invitation submit control to the fragment's mListener through
 * onInvitationSubmitClick, reading mListener at click time.
 */
package com.selrodor.live.fragments;

import android.view.View;

class InvitationSubmitClickListener implements View.OnClickListener
{
    final CUEInvitationFragment fragment;

    InvitationSubmitClickListener(CUEInvitationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.mListener.onInvitationSubmitClick();
    }
}
