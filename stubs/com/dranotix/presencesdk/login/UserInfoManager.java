// Stand-in for the sign-in/ticket SDK (outside SDK): the signed-in member's details.
package com.dranotix.presencesdk.login;

public class UserInfoManager {
    public static class MemberInfo {
    }
}
