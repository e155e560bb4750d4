/*
 * Maps a clicked view to its index in the fragment's button array by matching view ids, and passes
 * that index to the controller; a click on an unlisted view is ignored.
 */
package com.selrodor.live.fragments;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final CUEUpnFragment fragment;

    ButtonClickListener(CUEUpnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        for (int i = 0; i < fragment.mButtons.length; ++i) {
            if (fragment.mButtons[i].getId() == id) {
                fragment.mController.onButtonClick(i);
                return;
            }
        }
    }
}
