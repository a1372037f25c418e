/*
 * Gives the user login path, which EasyHttp appends to the server host.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 用户登录
 */

public class UserLoginApi implements IRequestApi {

    @Override
    public String getApi() {
        return UrlConst.PATH_USER_LOGIN;
    }
}
