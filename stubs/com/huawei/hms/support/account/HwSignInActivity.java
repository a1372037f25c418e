// Stand-in for the HMS sign-in screen (not the real SDK): signs in the account named by pickedName and returns at once.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.account.result.AuthAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class HwSignInActivity extends Activity {
    // The display name of the account the "user" picks.
    public static String pickedName = "HuaweiPlayer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = "auth-" + Integer.toHexString(pickedName.hashCode());
        AccountAuthManager.signedInAccount = new AuthAccount(pickedName, code);
        String json;
        try {
            JSONObject status = new JSONObject().put("statusCode", 0);
            JSONObject account = new JSONObject().put("displayName", pickedName).put("authorizationCode", code);
            json = new JSONObject().put("status", status).put("account", account).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", json));
        finish();
    }
}
