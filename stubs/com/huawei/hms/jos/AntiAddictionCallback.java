// Stand-in for the HMS JOS anti-addiction callback (not the real SDK); the stand-in never calls it.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
