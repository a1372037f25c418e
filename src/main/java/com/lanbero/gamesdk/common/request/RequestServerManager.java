package com.lanbero.gamesdk.common.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

/**
 * Gives the game server's address, taken from the config the game started the SDK with.
 */
public class RequestServerManager {
    private static final RequestServerManager sInstance = new RequestServerManager();

    public static RequestServerManager getInstance() {
        return sInstance;
    }

    public IRequestServer getHostServer() {
        return () -> AppSDK.getInstance().getAppSDKConfig().serverHost;
    }
}
