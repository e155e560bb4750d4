// Stand-in for the Experience SDK (outside ticketing SDK): the sign-up door.
package com.experience.android.requests.doors;

import com.experience.android.requests.WebViewRequest;

public class SignupRequest extends WebViewRequest {
    public SignupRequest() {
        super("signup");
    }
}
