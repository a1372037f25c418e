package com.lanbero.gamesdk.common.config;

/**
 * The code book the game server gives at start; empty means init failed.
 */
public class CodeConfig {
    public String CodeBook = "";
}
