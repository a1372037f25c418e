// Stand-in for HMS AppUpdateClient (not the real SDK): reports JosApps.upgradeInfo and shows a plain dialog.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    // Posts onUpdateInfo: "status"=3 when there is no update, else "status"=7 with the info and "buttonstatus";
    // JosApps.updateFailStatus or updateStoreError report a failed check instead.
    public void checkAppUpdate(Context context, final CheckUpdateCallBack callback) {
        final Intent intent = new Intent();
        if (JosApps.updateStoreError != 0) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateStoreError(JosApps.updateStoreError));
            return;
        }
        if (JosApps.updateFailStatus != 0) {
            intent.putExtra("status", JosApps.updateFailStatus);
            intent.putExtra("failcause", 1);
        } else if (JosApps.upgradeInfo == null) {
            intent.putExtra("status", 3);
        } else {
            intent.putExtra("status", 7);
            intent.putExtra("updatesdk_update_info", JosApps.upgradeInfo);
            intent.putExtra("buttonstatus", JosApps.updateButtonStatus);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdateInfo(intent);
            }
        });
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean flag) {
        new AlertDialog.Builder(context)
                .setTitle("A new version is available")
                .setPositiveButton("Update", null)
                .setCancelable(info.getIsCompulsoryUpdate_() != 1)
                .show();
    }
}
