/*
 * Gives the code book path that AppSDK posts the GameID to at init.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 获取密码本
 */

public class CodeBookApi implements IRequestApi {

    @Override
    public String getApi() {
        return UrlConst.PATH_CODE_BOOK;
    }
}
