// Stand-in for the sign-in/ticket SDK (outside SDK): names of its sign-in back ends and methods.
package com.dranotix.presencesdk.login;

public class TMLoginApi {
    public enum BackendName {
        TICKETING,
        ACCOUNT_MANAGER
    }

    public enum LoginMethod {
        PASSWORD
    }
}
