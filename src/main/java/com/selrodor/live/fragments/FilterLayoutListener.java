/*
 * After the next layout pass, finds the view at mPosition and scrolls the filter list to it with
 * the flag set to false. It then unregisters itself from the observer it was given.
 */
package com.selrodor.live.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

class FilterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CUESelfieCamFragment mFragment;
    final RecyclerView.LayoutManager mLayoutManager;
    final int mPosition;
    final ViewTreeObserver mObserver;

    FilterLayoutListener(CUESelfieCamFragment fragment, RecyclerView.LayoutManager layoutManager, int position, ViewTreeObserver observer) {
        mFragment = fragment;
        mLayoutManager = layoutManager;
        mPosition = position;
        mObserver = observer;
    }

    @Override
    public void onGlobalLayout() {
        View child = mLayoutManager.findViewByPosition(mPosition);
        mFragment.scrollToFilterPosition(child, false);
        // Removing itself limits the scroll to one layout pass; without this, every later layout
        // would scroll back to mPosition.
        mObserver.removeOnGlobalLayoutListener(this);
    }
}
