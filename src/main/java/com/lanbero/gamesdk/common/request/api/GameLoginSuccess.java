/*
 * Gives the path for reporting a successful game load, appended to the server host.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 游戏加载成功
 */

public class GameLoginSuccess implements IRequestApi {

    @Override
    public String getApi() {
        return UrlConst.PATH_GAME_LOGIN_SUCCESS;
    }
}
