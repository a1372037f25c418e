// Stand-in for HMS AuthAccount (not the real SDK): a display name and an authorization code.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String displayName;
    private final String authorizationCode;

    public AuthAccount(String displayName, String authorizationCode) {
        this.displayName = displayName;
        this.authorizationCode = authorizationCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
