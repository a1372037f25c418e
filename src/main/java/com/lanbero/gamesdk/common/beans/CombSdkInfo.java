package com.lanbero.gamesdk.common.beans;

/**
 * The logged-in user's id across the game's combination, stored under CommonConst.CONST_KEY_SDK_INFO.
 */
public class CombSdkInfo {
    private String uniqueId;

    public CombSdkInfo(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
