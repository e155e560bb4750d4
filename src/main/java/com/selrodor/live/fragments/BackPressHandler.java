package com.selrodor.live.fragments;

/**
 * Lets a screen intercept Back; see onBackPressed for the return contract.
 */
public interface BackPressHandler
{
    /**
     * Called when the Back key is pressed.
     *
     * @return 'true' if the event was handled
     */
    boolean onBackPressed();
}
