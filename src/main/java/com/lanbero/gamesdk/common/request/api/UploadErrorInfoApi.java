/*
 * Gives the path for uploading game error information, appended to the server host.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 上传游戏错误信息
 */

public class UploadErrorInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return UrlConst.PATH_GAME_UPLOAD_INFO;
    }
}
