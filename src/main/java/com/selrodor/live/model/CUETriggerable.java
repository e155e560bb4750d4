package com.selrodor.live.model;

/**
 * A service that trigger symbols can start: light show, selfie cam, trivia game or UPN.
 */
public interface CUETriggerable {
    /**
     * Identity and trigger symbols of this service.
     */
    CUEService getService();

    /**
     * Constant per class: 1 UPN, 2 light show, 3 selfie cam, 4 trivia.
     */
    int getType();
}
