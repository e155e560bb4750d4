/*
 * Moves the WebView supplied at construction back one entry in its history each time the bound
 * view is clicked.
 */
package com.selrodor.live.fragments;

import android.view.View;
import android.webkit.WebView;

class WebBackClickListener implements View.OnClickListener
{
    final CUEUpnFragment fragment;
    final WebView webView;

    WebBackClickListener(CUEUpnFragment fragment, WebView webView)
    {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public void onClick(View v)
    {
        webView.goBack();
    }
}
