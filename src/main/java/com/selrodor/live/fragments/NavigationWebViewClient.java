/*
 * Web view client for the upn fragment. After each page load, it sets the back and forward buttons
 * from the web view's history and hides the progress bar.
 */
package com.selrodor.live.fragments;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

class NavigationWebViewClient extends WebViewClient {
    final CUEUpnFragment fragment;
    final View backButton;
    final WebView webView;
    final View forwardButton;
    final ProgressBar progressBar;

    NavigationWebViewClient(CUEUpnFragment fragment, View backButton, WebView webView, View forwardButton, ProgressBar progressBar) {
        this.fragment = fragment;
        this.backButton = backButton;
        this.webView = webView;
        this.forwardButton = forwardButton;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The buttons only change when a page finishes, so they keep their previous state while a
        // page loads.
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every URL itself instead of handing it elsewhere.
        return false;
    }
}
