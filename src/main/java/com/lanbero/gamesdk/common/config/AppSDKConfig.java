package com.lanbero.gamesdk.common.config;

/**
 * What the game starts the SDK with.
 */
public class AppSDKConfig {
    public String GameID;
    public String ComGameId;
    public String activeLoginMatchId;
    /**
     * The game server's address, e.g. "http://127.0.0.1:18080"; request paths are appended to it.
     */
    public String serverHost;
}
