/*
 * Gives the path for fetching Wx user info, which EasyHttp appends to the server host.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 获取微信用户信息
 */

public class WxUserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return UrlConst.PATH_WX_USER_INFO;
    }
}
