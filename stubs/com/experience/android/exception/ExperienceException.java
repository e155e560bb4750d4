// Stand-in for the Experience SDK (outside ticketing SDK): its checked API error.
package com.experience.android.exception;

/**
 * Raised by the Experience API client when a request cannot be answered.
 */
public class ExperienceException extends Exception {
    public ExperienceException(String message) {
        super(message);
    }
}
