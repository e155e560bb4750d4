// Stand-in for the Experience SDK (outside ticketing SDK): the pass registration door.
package com.experience.android.requests.doors;

import com.experience.android.requests.WebViewRequest;

public class PassOneRegistrationRequest extends WebViewRequest {
    public PassOneRegistrationRequest(String passId) {
        super("pass-registration/" + passId);
    }
}
