package com.lanbero.gamesdk.common.network.listener;

/**
 * Gets a request's outcome on the main thread. The type argument is the type the answer is parsed
 * into.
 */
public interface OnHttpListener<T> {
    void onSucceed(T result);

    void onFail(Exception e);
}
