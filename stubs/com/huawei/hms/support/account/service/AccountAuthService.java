// Stand-in for HMS AccountAuthService (not the real SDK): sign-in backed by AccountAuthManager.signedInAccount.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.HwSignInActivity;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    // Succeeds with the signed-in account; fails with status 2002 when nobody is signed in.
    public Task<AuthAccount> silentSignIn() {
        AuthAccount account = AccountAuthManager.signedInAccount;
        if (account != null) {
            return Task.success(account);
        }
        return Task.failure(new ApiException(new Status(2002)));
    }

    public Intent getSignInIntent() {
        return new Intent(activity, HwSignInActivity.class);
    }

    public Task<Void> signOut() {
        AccountAuthManager.signedInAccount = null;
        return Task.success(null);
    }
}
