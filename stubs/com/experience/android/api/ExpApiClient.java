// Stand-in for the Experience SDK (outside ticketing SDK): its API client interface.
package com.experience.android.api;

import com.experience.android.exception.ExperienceException;
import com.experience.android.model.TicketSystem;
import com.experience.android.model.UserInfo;
import com.experience.android.model.api.EventInfoResponse;

import java.util.List;

/**
 * Client of the Experience API, available through ExperienceSDK.getExpApiClient() once configured.
 */
public interface ExpApiClient {
    /**
     * Blocking call: one event info per cloud id, in the given order.
     */
    List<EventInfoResponse> getEventInfos(List<String> cloudIds, TicketSystem ticketSystem, UserInfo userInfo) throws ExperienceException;
}
