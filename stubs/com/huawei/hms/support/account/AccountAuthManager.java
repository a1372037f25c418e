// Stand-in for HMS AccountAuthManager (not the real SDK): holds the signed-in account and hands out the auth service.
package com.huawei.hms.support.account;

import android.app.Activity;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    // The account currently signed in, or null; set by HwSignInActivity, cleared by signOut.
    public static AuthAccount signedInAccount = null;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity);
    }
}
