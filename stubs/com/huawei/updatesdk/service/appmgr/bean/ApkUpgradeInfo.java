// Stand-in for the HMS update SDK's ApkUpgradeInfo (not the real SDK): only the compulsory flag (1 = compulsory).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private final int isCompulsoryUpdate;

    public ApkUpgradeInfo(int isCompulsoryUpdate) {
        this.isCompulsoryUpdate = isCompulsoryUpdate;
    }

    public int getIsCompulsoryUpdate_() {
        return isCompulsoryUpdate;
    }
}
