package com.selrodor.live.fragments;

import android.view.View;

class DemoListItemClickListener implements View.OnClickListener {
    final CUEDemoListFragment fragment;
    DemoListItemClickListener(CUEDemoListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // The clicked row's adapter position picks the item whose demo type opens in a new flow
        // fragment.
        final int position = fragment.mList.getChildAdapterPosition(v);
        final CUEDemoTriggerFragment triggersFragment = CUEDemoTriggerFragment.newInstance(fragment.mAdapter.getItem(position).getDemoType());
        fragment.showFlowFragment(triggersFragment);
    }
}
