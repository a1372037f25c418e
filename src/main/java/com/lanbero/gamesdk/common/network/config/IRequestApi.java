package com.lanbero.gamesdk.common.network.config;

public interface IRequestApi {
    /**
     * The request's path, from UrlConst.
     */
    String getApi();
}
