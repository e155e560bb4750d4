package com.selrodor.live.fragments;

import android.support.v4.view.ViewPager;

import com.selrodor.live.view.IndicatorView;

/**
 * Moves the indicator's selection with the image pager, for swipes and auto-swipes alike.
 */
class ImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
    final CUEUpnFragment fragment;
    final IndicatorView indicator;

    ImagePageChangeListener(CUEUpnFragment fragment, IndicatorView indicator)
    {
        this.fragment = fragment;
        this.indicator = indicator;
    }

    @Override
    public void onPageSelected(int position)
    {
        indicator.setSelectedIndicator(position);
    }
}
