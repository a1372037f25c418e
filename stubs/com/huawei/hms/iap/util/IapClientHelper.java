// Stand-in for HMS IapClientHelper (not the real SDK): the result code of an IAP or sign-in result intent.
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.support.account.result.AccountAuthResult;

import org.json.JSONException;

public class IapClientHelper {
    // The "returnCode" extra if present; else 0 when the sign-in result says success, otherwise -1.
    public static int parseRespCodeFromIntent(Intent intent) {
        if (intent.hasExtra("returnCode")) {
            return intent.getIntExtra("returnCode", -1);
        }
        String json = intent.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        try {
            if (json != null && new AccountAuthResult().fromJson(json).getStatus().getStatusCode() == 0) {
                return 0;
            }
        } catch (JSONException e) {
            // unreadable result counts as failure
        }
        return -1;
    }
}
