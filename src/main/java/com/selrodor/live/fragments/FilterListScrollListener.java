/*
 * On each scroll step, asks the fragment's snap helper for the view it would snap to and converts
 * that view to its layout position in the filter list. It reports that position as the selected
 * filter, so the selection follows the list while it moves.
 */
package com.selrodor.live.fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class FilterListScrollListener extends RecyclerView.OnScrollListener {

    final CUESelfieCamFragment mFragment;
    final RecyclerView.LayoutManager mLayoutManager;

    FilterListScrollListener(CUESelfieCamFragment fragment, RecyclerView.LayoutManager layoutManager) {
        mFragment = fragment;
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        final View centerView = mFragment.mSnapHelper.findSnapView(mLayoutManager);
        int position = mFragment.mFiltersList.getChildLayoutPosition(centerView);
        mFragment.onFilterSelected(position);
    }

}
