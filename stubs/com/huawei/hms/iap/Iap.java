// Stand-in for HMS IAP (not the real SDK): hands out the client and holds the billing state.
package com.huawei.hms.iap;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Iap {
    // Whether the cashier stand-in answers "paid"; it answers unpaid (cancelled) unless a test sets this.
    public static boolean paid = false;
    // Owned, unconsumed purchases as purchase JSON strings.
    public static final List<String> ownedPurchases = new ArrayList<String>();

    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
