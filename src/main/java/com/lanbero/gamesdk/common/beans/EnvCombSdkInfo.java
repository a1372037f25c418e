package com.lanbero.gamesdk.common.beans;

/**
 * The logged-in user's id in this game, stored under CommonConst.CONST_KEY_SDK_LAST_INFO.
 */
public class EnvCombSdkInfo {
    private String uniqueId;

    public EnvCombSdkInfo(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
