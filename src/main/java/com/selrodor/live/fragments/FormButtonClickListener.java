/*
 * One form button with two roles, chosen by the fragment's submitted flag: before submission it
 * submits the form, afterwards it goes to the prize.
 */
package com.selrodor.live.fragments;

import android.view.View;

class FormButtonClickListener implements View.OnClickListener {
    final CUETriviaGameFragment fragment;
    FormButtonClickListener(CUETriviaGameFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        if (fragment.mSubmitted) {
            fragment.gotoPrize();
        } else {
            fragment.submitForm();
        }
    }
}
