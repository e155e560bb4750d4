// Stand-in for the Experience SDK (outside ticketing SDK): the team pass door.
package com.experience.android.requests.doors;

import com.experience.android.requests.WebViewRequest;

public class TeamPassRequest extends WebViewRequest {
    public TeamPassRequest(String teamId) {
        super("team-pass/" + teamId);
    }
}
