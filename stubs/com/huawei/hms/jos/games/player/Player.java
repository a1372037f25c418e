// Stand-in for HMS Player (not the real SDK): plain player data.
package com.huawei.hms.jos.games.player;

/**
 * Carries only these five values; the HMS Player also reports more, such as getLevel.
 */
public class Player {
    private final String displayName;
    private final String unionId;
    private final String openId;
    private final String playerId;
    private final String accessToken;

    public Player(String displayName, String unionId, String openId, String playerId, String accessToken) {
        this.displayName = displayName;
        this.unionId = unionId;
        this.openId = openId;
        this.playerId = playerId;
        this.accessToken = accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
