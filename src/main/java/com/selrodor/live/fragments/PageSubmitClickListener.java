package com.selrodor.live.fragments;

import android.view.View;

class PageSubmitClickListener implements View.OnClickListener
{
    final OnboardingPageFragment owner;
    final String[] permissions;
    final int pageIndex;

    PageSubmitClickListener(OnboardingPageFragment owner, String[] permissions, int pageIndex)
    {
        this.owner = owner;
        this.permissions = permissions;
        this.pageIndex = pageIndex;
    }

    /**
     * Passes the permissions and page index fixed at construction, not the current page.
     */
    @Override
    public void onClick(View v)
    {
        owner.listener.onPageSubmitClick(permissions, pageIndex);
    }
}
