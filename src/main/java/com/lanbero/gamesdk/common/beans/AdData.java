package com.lanbero.gamesdk.common.beans;

/**
 * One ad placement of the ad config (keyed by its placementId in AdConfig): the Huawei ad id it maps to.
 */
public class AdData {
    private String huaWeiAdId;

    public AdData(String huaWeiAdId) {
        this.huaWeiAdId = huaWeiAdId;
    }

    public String getHuaWeiAdId() {
        return huaWeiAdId;
    }
}
