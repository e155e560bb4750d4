/*
 * Once the demo icon's Lottie composition loads, caps the icon's animation at frame 120, but only
 * while the demo fragment has no trigger URI.
 */
package com.selrodor.live.fragments;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;

class DemoLottieLoadListener implements LottieOnCompositionLoadedListener
{
    final CUEDemoTriggerFragment demoFragment;

    DemoLottieLoadListener(CUEDemoTriggerFragment demoFragment)
    {
        this.demoFragment = demoFragment;
    }

    @Override
    public void onCompositionLoaded(LottieComposition composition)
    {
        // A non-null mTriggerUri leaves the max frame as it was.
        if (demoFragment.mTriggerUri == null)
            demoFragment.mIconImage.setMaxFrame(120);
    }
}
