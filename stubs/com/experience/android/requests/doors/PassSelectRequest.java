// Stand-in for the Experience SDK (outside ticketing SDK): the pass selection door.
package com.experience.android.requests.doors;

import com.experience.android.requests.WebViewRequest;

public class PassSelectRequest extends WebViewRequest {
    public PassSelectRequest() {
        super("pass-select");
    }
}
