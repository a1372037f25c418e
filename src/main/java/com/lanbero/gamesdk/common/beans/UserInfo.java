package com.lanbero.gamesdk.common.beans;

/**
 * The logged-in user as the game server returns it, stored under CommonConst.CONST_KEY_USER_INFO.
 */
public class UserInfo {
    public String uniqueId;
    public String envUniqueId;
    public String platformId;
    public String token;
    public String nickName;
    public String tp;
    public boolean isNew;
    public boolean realName;

    public String getPlatformId() {
        return platformId;
    }
}
