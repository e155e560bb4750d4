// Stand-in for the sign-in/ticket SDK (outside SDK): the Experience API client it configures.
package com.dranotix.presencesdk;

import android.net.Uri;

import com.experience.android.api.ExpApiClient;
import com.experience.android.exception.ExperienceException;
import com.experience.android.model.TicketSystem;
import com.experience.android.model.UserInfo;
import com.experience.android.model.api.EventInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers each cloud id with its event's Experience page in the configured app.
 */
class ExperienceApiClient implements ExpApiClient {
    private final ExperienceConfiguration mConfiguration;

    ExperienceApiClient(ExperienceConfiguration configuration) {
        mConfiguration = configuration;
    }

    @Override
    public List<EventInfoResponse> getEventInfos(List<String> cloudIds, TicketSystem ticketSystem, UserInfo userInfo) throws ExperienceException {
        if (mConfiguration.mApiKey == null || mConfiguration.mApiKey.isEmpty()) {
            throw new ExperienceException("missing API key");
        }
        List<EventInfoResponse> infos = new ArrayList<>();
        for (String cloudId : cloudIds) {
            if (cloudId == null || cloudId.trim().isEmpty()) {
                throw new ExperienceException("invalid cloud id: '" + cloudId + "'");
            }
            String url = new Uri.Builder().scheme("https").authority(mConfiguration.mSubdomain)
                    .appendPath("events").appendPath(cloudId)
                    .appendQueryParameter("app_id", mConfiguration.mAppId)
                    .appendQueryParameter("ticket_system", ticketSystem.name())
                    .build().toString();
            infos.add(new EventInfoResponse(cloudId, ticketSystem, url));
        }
        return infos;
    }
}
