/*
 * Holds the server-relative request paths, each starting with "/" and carrying no host. An API
 * object joins one of them with a host; for example, UploadHuaweiOrderApi pairs
 * PATH_HW_ORDER_UPLOAD with RequestServerManager's host server. The first path segment names the
 * service, so paths that share a prefix go to the same service.
 */
package com.lanbero.gamesdk.common.request.api;

/**
 * Several paths share a service prefix: four use "/wxlog" (load success, log, collect and multi
 * app log), and five use "/comb-login-server" (upgrade check, code book, login, SMS code and
 * WeChat user info). When adding or changing a path, keep the leading slash and leave out the
 * host.
 */
public class UrlConst {
    /***自定义开关状态***/
    public static final String PATH_GET_SWITCHES_DATA = "/comb-custom-switch-server/api/v1/switch/multi/status";

    /**
     * 游戏加载成功
     */
    public static final String PATH_GAME_LOGIN_SUCCESS = "/wxlog/api/v1/comb/game/login";

    /**
     * 游戏日志
     */
    public static final String PATH_GAME_UPLOAD_INFO = "/wxlog/api/v1/log";

    /**
     * check update
     */
    public static final String PATH_CHECK_UPDATE = "/comb-login-server/api/v1/version/upgrade";

    /**
     * 密码本
     */
    public static final String PATH_CODE_BOOK = "/comb-login-server/api/v1/login/crypt/mix";

    /**
     * 获取支付配置
     */
    public static final String PATH_PAY_CONFIG = "/pay-app-server/api/v1/gameconfigs";

    /**
     * 广告数据的地址
     */
    public static final String PATH_GET_AD_DATA = "/comb-ad-server/api/v1/combAd";

    /**
     * 打点上传地址
     */
    public static final String PATH_APM_URL = "/apm/api/v1/collect";

    /**
     * 数据网关地址 (wx log)
     */
    public static final String PATH_POST_MESSAGE = "/wxlog/api/v1/collect";
    /**
     * 打点日志上报地址
     */
    public static final String PATH_APP_LOG_URL = "/wxlog/api/v1/log/app/multi";


    /**
     * 密钥获取
     */
    public static final String PATH_SECRET_DATA = "/kms-server/api/v1/key/public";


    /**
     * 获取分享信息
     */
    public static final String PATH_GET_SHARE_DATA = "/comb-share/server/v1/scheme";


    /**
     * 跳转小游戏资质
     */
    public static final String PATH_SKIP_VX_MIN_GAME_INFO_URL = "/community-server/api/v1/game/account/background/config";

    /**
     * 获取邀请二维码的地址
     */
    public static final String PATH_GET_QR_URL = "/group-chat-server/api/v1/group/qrCode";

    /**
     * 华为订单上传
     */
    public static final String PATH_HW_ORDER_UPLOAD = "/comb-pay-server/api/v1/order/pay/app/huaweiapk-v3-client";

    /**
     * 用户登录（tp 区分登录方式）
     */
    public static final String PATH_USER_LOGIN = "/comb-login-server/api/v1/login/app";

    /**
     * 发送手机验证码
     */
    public static final String PATH_SEND_VERIFY_CODE = "/comb-login-server/api/v1/login/sms/code";

    /**
     * 获取微信用户信息（不登录）
     */
    public static final String PATH_WX_USER_INFO = "/comb-login-server/api/v1/login/wechat/userinfo";
}
