// Stand-in for the Experience SDK (outside ticketing SDK): the signed-in fan sent with requests.
package com.experience.android.model;

public class UserInfo {
    private String mEmail;
    private String mUserAccountId;

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setUserAccountId(String userAccountId) {
        mUserAccountId = userAccountId;
    }
}
