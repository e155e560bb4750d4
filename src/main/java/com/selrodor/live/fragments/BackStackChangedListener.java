/*
 * Reacts to back stack changes of the demo list fragment: while a flow is started the toolbar is
 * hidden; otherwise the toolbar is shown and tone listening starts again.
 */
package com.selrodor.live.fragments;

import android.support.v4.app.FragmentManager;
import android.view.View;

class BackStackChangedListener implements FragmentManager.OnBackStackChangedListener {
    final CUEDemoListFragment fragment;

    BackStackChangedListener(CUEDemoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStackChanged() {
        final boolean showFragment = fragment.isFlowStarted();
        fragment.mToolbar.setVisibility(showFragment ? View.GONE : View.VISIBLE);
        if (!showFragment) {
            fragment.startToneListening();
        }
    }
}
