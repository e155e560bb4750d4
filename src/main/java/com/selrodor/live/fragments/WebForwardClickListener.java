package com.selrodor.live.fragments;

import android.view.View;
import android.webkit.WebView;

/**
 * Moves the WebView supplied at construction forward one entry in its history each time the bound
 * view is clicked.
 */
class WebForwardClickListener implements View.OnClickListener
{
    final CUEUpnFragment fragment;
    final WebView webView;

    WebForwardClickListener(CUEUpnFragment fragment, WebView webView)
    {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public void onClick(View v)
    {
        webView.goForward();
    }
}
