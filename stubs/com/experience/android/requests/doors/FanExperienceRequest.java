// Stand-in for the Experience SDK (outside ticketing SDK): the upgrade door.
package com.experience.android.requests.doors;

import com.experience.android.requests.WebViewRequest;

public class FanExperienceRequest extends WebViewRequest {
    public FanExperienceRequest() {
        super("fan-experience");
    }
}
