/*
 * Pairs the Huawei order upload path with the host currently chosen by RequestServerManager, for
 * use with EasyHttp.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 上传华为订单信息到服务器
 */

public class UploadHuaweiOrderApi implements IRequestServer, IRequestApi {

    /**
     * The host is looked up on every call, so a change of host server applies to later requests.
     */
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_HW_ORDER_UPLOAD;
    }
}
