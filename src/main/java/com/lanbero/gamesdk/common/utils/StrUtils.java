/*
 * Maps the SDK's numeric error codes to Chinese messages shown to the user. 10001 to 10006 cover
 * login, 10048 a missing user and 10142 an ad that has not loaded.
 */
package com.lanbero.gamesdk.common.utils;

/**
 * Messages for the SDK's own error codes.
 */
public class StrUtils {
    public static String getString(int code) {
        switch (code) {
            case 10001:
                return "登录失败";
            case 10002:
                return "验证码发送失败";
            case 10003:
                return "请输入手机号和验证码";
            case 10004:
                return "没有可用的登录凭证";
            case 10005:
                return "用户取消登录";
            case 10006:
                return "获取微信用户信息失败";
            case 10048:
                return "未获取到用户信息,请先登录";
            case 10142:
                return "广告未加载完成";
            default:
                // Any other code lands here with the number appended, for example 404 gives
                // "未知错误404".
                return "未知错误" + code;
        }
    }
}
