package com.lanbero.gamesdk.common.beans;

/**
 * One ad placement of the ad config, with the Huawei ad id it maps to.
 */
public class AdData {
    private String placementId;
    private String huaWeiAdId;

    public AdData(String placementId, String huaWeiAdId) {
        this.placementId = placementId;
        this.huaWeiAdId = huaWeiAdId;
    }

    public String getHuaWeiAdId() {
        return huaWeiAdId;
    }
}
