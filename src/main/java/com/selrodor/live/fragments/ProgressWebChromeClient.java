/*
 * Shows web page loading progress in a progress bar: below 100 the bar is shown with the value,
 * and at 100 it is hidden.
 */
package com.selrodor.live.fragments;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressWebChromeClient extends WebChromeClient {
    final CUEUpnFragment fragment;
    final ProgressBar progressBar;

    ProgressWebChromeClient(CUEUpnFragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 100 is the value WebChromeClient reports when loading is complete.
        if (newProgress < 100) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
