/*
 * Resets the fragment's mController auto-swipe on every touch event the view receives.
 */
package com.selrodor.live.fragments;

import android.view.MotionEvent;
import android.view.View;

class UpnTouchListener implements View.OnTouchListener
{
    final CUEUpnFragment fragment;

    UpnTouchListener(CUEUpnFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        fragment.mController.resetAutoSwipe();
        // Returning false leaves the event unconsumed, so normal touch handling still runs.
        return false;
    }
}
