// Stand-in for HMS JosApps (not the real SDK): hands out the clients and holds the state they answer from.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

public class JosApps {
    // Non-zero makes JosAppsClient.init fail with this status code.
    public static int initFailureCode = 0;
    // Null means "no update"; otherwise checkAppUpdate reports this update.
    public static ApkUpgradeInfo upgradeInfo = null;
    // Sent as the "buttonstatus" extra when an update is reported.
    public static int updateButtonStatus = -1;
    // Non-zero makes checkAppUpdate report this failed status with no update info.
    public static int updateFailStatus = 0;
    // Non-zero makes checkAppUpdate report a store error with this code.
    public static int updateStoreError = 0;

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
