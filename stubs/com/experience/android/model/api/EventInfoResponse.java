// Stand-in for the Experience SDK (outside ticketing SDK): one event's info as the Experience API returns it.
package com.experience.android.model.api;

import com.experience.android.model.TicketSystem;

/**
 * One event info answer.
 */
public class EventInfoResponse {
    private String mCloudId;
    private TicketSystem mTicketSystem;
    private String mExperienceUrl;

    public EventInfoResponse(String cloudId, TicketSystem ticketSystem, String experienceUrl) {
        mCloudId = cloudId;
        mTicketSystem = ticketSystem;
        mExperienceUrl = experienceUrl;
    }

    public String getCloudId() {
        return mCloudId;
    }

    @Override
    public String toString() {
        return mCloudId + " (" + mTicketSystem + ") " + mExperienceUrl;
    }
}
