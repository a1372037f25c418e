// Stand-in for HMS Ads init (not the real SDK): only records that init was called.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static boolean initialized = false;

    public static void init(Context context) {
        initialized = true;
    }
}
