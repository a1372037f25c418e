package com.lanbero.gamesdk.common.network.config;

public interface IRequestServer {
    /**
     * Scheme, host and port the path is appended to.
     */
    String getHost();
}
