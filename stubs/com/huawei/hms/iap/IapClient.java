// Stand-in for HMS IapClient (not the real SDK): billing backed by Iap.ownedPurchases and HwCashierActivity.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.HwSignInActivity;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;

public class IapClient {
    private final Context context;

    public IapClient(Context context) {
        this.context = context;
    }

    // Ready when someone is signed in; otherwise 60050 with the sign-in screen as resolution.
    public Task<IsEnvReadyResult> isEnvReady() {
        if (AccountAuthManager.signedInAccount != null) {
            return Task.success(new IsEnvReadyResult("CN"));
        }
        Intent signIn = new Intent(context, HwSignInActivity.class);
        return Task.failure(new IapApiException(new Status(60050, signIn)));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent cashier = new Intent(context, HwCashierActivity.class)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        // Succeeds for any product id, even null, without asking a store, and the cashier it opens
        // never reads priceType; HMS can fail here, for example for an unknown product.
        return Task.success(new PurchaseIntentResult(new Status(0, cashier)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Returns a copy of every owned purchase whatever price type was asked for, while HMS
        // filters by that type.
        return Task.success(new OwnedPurchasesResult(new ArrayList<String>(Iap.ownedPurchases)));
    }

    // Removes the owned purchase with the token; 60052 when there is none.
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (String json : Iap.ownedPurchases) {
            try {
                if (new InAppPurchaseData(json).getPurchaseToken().equals(req.getPurchaseToken())) {
                    Iap.ownedPurchases.remove(json);
                    return Task.success(new ConsumeOwnedPurchaseResult());
                }
            } catch (JSONException e) {
                // not a purchase JSON; skip it
            }
        }
        return Task.failure(new IapApiException(new Status(60052)));
    }

    // Null when the intent has no "returnCode" extra.
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent intent) {
        if (!intent.hasExtra("returnCode")) {
            return null;
        }
        return new PurchaseResultInfo(intent.getIntExtra("returnCode", 0), intent.getStringExtra("inAppPurchaseData"));
    }
}
