/*
 * Shared constant keys and request codes. The string keys name stored records or JSON fields, and
 * the int codes tell apart the results of different permission or activity requests.
 */
package com.lanbero.gamesdk.common.utils;

public class CommonConst {
    /**
     * RequestUtils reads CombSdkInfo from the "sdk_info" key and EnvCombSdkInfo from the
     * "sdk_last_info" key with Utils.getObjectByKey, so changing either value stops those records
     * from being found.
     */
    public static final String CONST_KEY_SDK_INFO = "sdk_info";
    public static final String CONST_KEY_SDK_LAST_INFO = "sdk_last_info";
    public static final String CONST_KEY_USER_INFO = "userinfo";
    public static final String CONST_KEY_ALL_USER = "allInfo";
    public static final String CONST_KEY_DISTINCT_ID = "distinctId";
    public static final String CONST_AGREE_CHECK_STATUS = "CheckStatus";
    public static final String CONST_DEVICE_ID = "AndroidDeviceID";
    public static final String OTHER_APP_ID = "app_from_uniqueid";
    public static final String OTHER_APP_ID_UP = "fromUniqueId";
    public static final String CONST_UDID = "udid";
    public static final String OTHER_APP_REF = "referrer_info";
    public static final String OTHER_APP_REF_UP = "referrerInfo";
    public static final String TAG_ACTION = "tag_action";


    /**
     * All request codes lie between 10000 and 10018, and no two are equal. Any new code must also
     * be unique, or a result could be handed to the wrong request.
     */
    public static final int VOICE_PERMISSION_CODE = 10012;
    public static final int QQ_PERMISSION_CODE = 10010;
    public static final int WECHAT_PERMISSION_CODE = 10011;
    //下载
    public static final int DOWNLOAD_PERMISSION_CODE = 10013;

    //复制文件
    public static final int COPY_FILE_PERMISSION_CODE = 10014;
    //获取旧版 sdk udid
    public static final int GET_OLD_SDK_UDID_PERMISSION_CODE = 10015;

    //google登录
    public static final int GOOGLE_LOGIN_REQUEST_CODE = 10016;

    //保存照片到相册
    public static final int MOVE_PHOTO_TO_ALBUM_CODE = 10017;

    //获取电话机状态
    public static final int GET_PHONE_STATE_PERMISSION_CODE = 10018;

    //公共权限
    public static final int COMMON_PERMISSION_CODE = 10000;
}
