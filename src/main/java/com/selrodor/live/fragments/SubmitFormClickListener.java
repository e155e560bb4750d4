/*
 * Passes a click on the light show form straight to the fragment's submitForm method.
 */
package com.selrodor.live.fragments;

import android.view.View;

class SubmitFormClickListener implements View.OnClickListener
{
    final CUELightShowFragment fragment;

    SubmitFormClickListener(CUELightShowFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.submitForm();
    }
}
