/*
 * Forwards a tap on a filter item to the fragment, which scrolls to that item with the flag set to
 * true.
 */
package com.selrodor.live.fragments;

import android.view.View;

class FilterItemClickListener implements View.OnClickListener {

    final CUESelfieCamFragment mFragment;

    FilterItemClickListener(CUESelfieCamFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        mFragment.scrollToFilterPosition(v, true);
    }

}
