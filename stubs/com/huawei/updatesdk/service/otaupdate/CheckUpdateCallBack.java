// Stand-in for the HMS update SDK's check callback (not the real SDK).
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int code);

    void onUpdateInfo(Intent intent);

    void onUpdateStoreError(int code);
}
