// Stand-in for the HMS IAP cashier screen (not the real SDK): decides the payment result at once and returns it.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class HwCashierActivity extends Activity {
    private static int purchaseCount = 0;

    // returnCode 60051 if the product is already owned, 0 (new purchase) if Iap.paid, else 60000 (cancelled).
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra("productId");
        String payload = getIntent().getStringExtra("developerPayload");
        Intent result = new Intent();
        try {
            if (isOwned(productId)) {
                result.putExtra("returnCode", 60051);
            } else if (Iap.paid) {
                purchaseCount++;
                // Tokens read "token-" + product id + "-" + a count shared by all products for the
                // process, so buying "gold" after one earlier purchase gives "token-gold-2"; HMS
                // issues its own tokens and fuller purchase data.
                String json = new JSONObject()
                        .put("productId", productId)
                        .put("purchaseToken", "token-" + productId + "-" + purchaseCount)
                        .put("developerPayload", payload)
                        .put("purchaseState", 0)
                        .toString();
                Iap.ownedPurchases.add(json);
                result.putExtra("returnCode", 0);
                result.putExtra("inAppPurchaseData", json);
            } else {
                result.putExtra("returnCode", 60000);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static boolean isOwned(String productId) throws JSONException {
        for (String json : Iap.ownedPurchases) {
            if (new JSONObject(json).optString("productId").equals(productId)) {
                return true;
            }
        }
        return false;
    }
}
