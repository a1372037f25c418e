/*
 * Gives the path for sending a phone verification code, appended to the server host.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * 发送手机验证码
 */

public class SendVerifyCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return UrlConst.PATH_SEND_VERIFY_CODE;
    }
}
