package com.selrodor.live.fragments;

import android.view.View;

class PageSubmitClickListener implements View.OnClickListener
{
    final OnboardingPageFragment owner;
    final String[] pages;
    final int pageIndex;

    PageSubmitClickListener(OnboardingPageFragment owner, String[] pages, int pageIndex)
    {
        this.owner = owner;
        this.pages = pages;
        this.pageIndex = pageIndex;
    }

    /**
     * Passes the page array and index fixed at construction, not the current page.
     */
    @Override
    public void onClick(View v)
    {
        owner.listener.onPageSubmitClick(pages, pageIndex);
    }
}
