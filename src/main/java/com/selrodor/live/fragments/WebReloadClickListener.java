package com.selrodor.live.fragments;

import android.view.View;
import android.webkit.WebView;

/**
 * Reloads the current page of the WebView supplied at construction each time the bound view is
 * clicked.
 */
class WebReloadClickListener implements View.OnClickListener
{
    final CUEUpnFragment fragment;
    final WebView webView;

    WebReloadClickListener(CUEUpnFragment fragment, WebView webView)
    {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public void onClick(View v)
    {
        webView.reload();
    }
}
