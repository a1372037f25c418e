/*
 * Gives the tracking-log upload path, which EasyHttp appends to the server host.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 打点日志上报
 */

public class AppLogInfo implements IRequestApi {

    @Override
    public String getApi() {
        return UrlConst.PATH_APP_LOG_URL;
    }
}
