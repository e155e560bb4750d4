/*
 * Handles a click on the demo submit button. It reports mTriggerUri to the fragment's listener,
 * disables the button, plays the demo track for that URI, then posts mEnableDemoButton to the UI
 * handler to run after 1500 ms.
 */
package com.selrodor.live.fragments;

import android.view.View;

class DemoTriggerClickListener implements View.OnClickListener
{
    final CUEDemoTriggerFragment demoFragment;

    DemoTriggerClickListener(CUEDemoTriggerFragment demoFragment)
    {
        this.demoFragment = demoFragment;
    }

    @Override
    public void onClick(View v)
    {
        demoFragment.mListener.onDemoLoadingFinished(demoFragment.mTriggerUri);
        demoFragment.mDemoSubmitButton.setEnabled(false);
        demoFragment.playDemoTrack(demoFragment.mTriggerUri);
        demoFragment.mUiHandler.postDelayed(demoFragment.mEnableDemoButton, 1500L);
    }
}
