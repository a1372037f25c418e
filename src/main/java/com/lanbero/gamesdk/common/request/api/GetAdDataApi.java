/*
 * Gives the ad placement path that AdConfig posts the GameID to.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 获取广告配置
 */

public class GetAdDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return UrlConst.PATH_GET_AD_DATA;
    }
}
