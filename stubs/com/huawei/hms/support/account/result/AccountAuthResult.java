// Stand-in for HMS AccountAuthResult (not the real SDK): parses the sign-in result JSON.
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthResult {
    private Status status;
    private AuthAccount account;

    public AccountAuthResult() {
    }

    // Reads {"status":{"statusCode":N},"account":{"displayName":"...","authorizationCode":"..."}}; account may be absent.
    public AccountAuthResult fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        status = new Status(root.getJSONObject("status").getInt("statusCode"));
        JSONObject acc = root.optJSONObject("account");
        if (acc != null) {
            account = new AuthAccount(acc.optString("displayName"), acc.optString("authorizationCode"));
        }
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthAccount getAccount() {
        return account;
    }
}
