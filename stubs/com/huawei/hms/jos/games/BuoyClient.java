// Stand-in for the HMS game float window (not the real SDK): only records whether it is shown.
package com.huawei.hms.jos.games;

public class BuoyClient {
    public static boolean floatWindowShown = false;

    public void showFloatWindow() {
        floatWindowShown = true;
    }

    public void hideFloatWindow() {
        floatWindowShown = false;
    }
}
