package com.lanbero.gamesdk.common.beans;

/**
 * The game server's answer: code 0 is success, data is the payload.
 */
public class HttpData<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
