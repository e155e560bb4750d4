// Stand-in for the Experience SDK (outside ticketing SDK): the fan hub (login) door.
package com.experience.android.requests.doors;

import com.experience.android.requests.WebViewRequest;

public class FanHubRequest extends WebViewRequest {
    public FanHubRequest() {
        super("fan-hub");
    }
}
