/*
 * Forwards a click on a help row to the HelpItem given at construction by calling its handleClick.
 * Each listener instance is bound to exactly one item.
 */
package com.selrodor.live.fragments;

import android.view.View;

class HelpItemClickListener implements View.OnClickListener
{
    final CUEHelpFragment.HelpSection section;
    final CUEHelpFragment.HelpSection.HelpItem item;

    HelpItemClickListener(CUEHelpFragment.HelpSection section, CUEHelpFragment.HelpSection.HelpItem item)
    {
        this.section = section;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        item.handleClick();
    }
}
