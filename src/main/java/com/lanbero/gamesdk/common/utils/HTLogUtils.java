/*
 * Builds HTLog tracking records (event type, event name, extra map and optional property map) and
 * sends each one as a "native-htlog" action with code 0. The HTLog is wrapped in a one-entry map
 * under the key "htlog". htlogHook replies through the ActionResponse it is given, while the other
 * sending methods dispatch a new Action through the ActionCenter singleton. Most of the string
 * constants are event names, event types, extra keys or their allowed values, and the int
 * constants are distinct powers of two.
 */
package com.lanbero.gamesdk.common.utils;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;

import java.util.HashMap;
import java.util.Map;

public class HTLogUtils {

    /**
     * These equal HTEventNameLoginSuccess ("sdk_login") and HTEventNameLoginOut ("sdk_logout"), so
     * either name produces the same event.
     */
    public static final String HTEventLoginIn = "sdk_login";
    public static final String HTEventLoginOut = "sdk_logout";


    /**
     * These are the event types written into HTLog.eventType. The event methods use "track", and
     * the user-property methods use "user_add", "user_set" and "user_setOnce".
     */
    public static final String HTEventTypeTrack = "track";
    public static final String HTEventTypeUserSet = "user_set";
    public static final String HTEventTypeUserSetOnce = "user_setOnce";
    public static final String HTEventTypeUserUserAdd = "user_add";
    public static final String HTEventTypeUserUnset = "user_unset";


    /**
     * These are keys for the user-property methods below, for example
     * htLogSetUserProperty(HTUserPropertyNameLastTime, someTime).
     */
    public static final String HTUserPropertyNameLastTime = "sdk_last_time";
    public static final String HTUserPropertyNameTotalLogin = "sdk_total_login";
    public static final String HTUserPropertyNameRVCount = "sdk_total_ad";

    public static final String HTEventNameAdVideoState = "sdk_ad";
    /**
     * Same value as HTEventNameVideoAdShow. HTEventNameAdVideoState likewise equals HTEventAD
     * ("sdk_ad").
     */
    public static final String HTEventNameAdVideoShow = "sdk_video_ad_show";
    /**
     * This is the event name htlogHook sends.
     */
    public static final String HTEventNameHook = "sdk_hook";
    public static final String HTEventNameVideoAdShow = "sdk_video_ad_show";
    public static final String HTEventNameShare = "sdk_share";
    public static final String HTEventNameAntiAddiction = "sdk_anti-addiction";

    public static final String HTEventNameOnekeyStart = "sdk_one_key_start";
    public static final String HTEventNameOnekeyStartAuth = "sdk_open_onekey";
    public static final String HTEventNameOnekeyClose = "sdk_one_key_close";
    public static final String HTEventNameOnekeyLogin = "sdk_one_key_login";
    public static final String HTEventNameOnekeyOther = "sdk_one_key_other";

    public static final String HTEventNameCloseLogin = "sdk_login_popup_close";
    public static final String HTEventNameBackLogin = "sdk_login_popup_back";

    public static final String HTEventNameOnekeyClick = "sdk_click_onekey";
    public static final String HTEventNameAgreementClick = "sdk_click_agreement";

    public static final String HTEventNameWechatClick = "sdk_click_wechat";
    public static final String HTEventNameWechatResult = "sdk_wxcode_login";
    public static final String HTEventNameSMSClick = "sdk_click_phone";
    public static final String HTEventNameQQClick = "sdk_click_qq";
    public static final String HTEventNameVisitorClick = "sdk_click_tourist";
    public static final String HTEventNameGetVerifyClick = "sdk_click_getverify";
    public static final String HTEventNameOtherPhoneClick = "sdk_click_otherphone";

    // SDK初始化
    public static final String HTEventInit = "sdk_init";
    // 开始登录
    public static final String HTEventStartLogin = "sdk_startlogin";
    // 拉起登录
    public static final String HTEventNameOpenLogin = "sdk_openlogin";
    // 登录成功、失败
    public static final String HTEventLoginSuccess = "sdk_loginsuccess";
    /**
     * HTEventLoginFail and HTEventNameLoginFail hold the same value. HTEventLoginSuccess
     * ("sdk_loginsuccess") differs from HTEventNameLoginSuccess ("sdk_login"), so those two are
     * separate events.
     */
    public static final String HTEventLoginFail = "sdk_loginfail";
    public static final String HTEventNameLoginSuccess = "sdk_login";
    public static final String HTEventNameLoginFail = "sdk_loginfail";
    public static final String HTEventNameLoginOut = "sdk_logout";
    //Sdk 实名认证
    public static final String HTEventNameOpenVerified = "sdk_open_Verified";

    // 支付开始、结束
    public static final String HTEventNamePayStart = "sdk_pay_start";
    public static final String HTEventNamePayEnd = "sdk_pay_end";
    public static final String HTEventPay = "sdk_c_pay";            // 这个是订单在SDK层处理的大概的状态
    // 打开分享面板
    public static final String HTEventNameOpenShare = "sdk_open_share";
    // 点击分享面板
    public static final String HTEventNameShareQQClick = "sdk_shareclick_qq";
    public static final String HTEventNameShareWechatClick = "sdk_shareclick_wechat";
    public static final String HTEventNameShareCloseClick = "sdk_shareclick_close";
    // 分享
    public static final String HTEventShare = "sdk_c_share";


    /**
     * 跟登录有关
     ***/
    public static final String HTEventStartLogin_View = "view";


    /**
     * HTEventLogin_Type is the extra key, and the HTEventLogin_Type_* constants below are its
     * values.
     */
    public static final String HTEventStartLogin_CallBack = "start_callback";
    public static final String HTEventLogin_Type = "login_type";
    public static final String HTEventLogin_Is_New = "is_new";               // 是否是新用户登录
    public static final String HTEventLogin_Type_Wechat = "app_wechat";
    public static final String HTEventLogin_Type_QQ = "app_QQ";   //QQ快捷登录
    public static final String HTEventLogin_Type_Mobile = "app_mobile";       // 手机登录
    public static final String HTEventLogin_Type_Tourist = "app_tourist";
    public static final String HTEventLogin_Type_GOOGLE = "app_google";
    public static final String HTEventLogin_Type_HW = "app_HW";
    public static final String HTEventLogin_Type_VIVO = "app_vivo";
    public static final String HTEventLogin_Type_OPPO = "app_oppo";
    public static final String HTEventLogin_Type_XIAOMI = "app_xiaomi";
    public static final String HTEventLogin_Type_DOUYIN = "app_douyin";
    public static final String HTEventLogin_Type_TAPTAP = "app_tap";

    public static final String HTEventLogin_Type_Try = "app_trylogin";
    public static final String HTEventLogin_WECHAT_STATE = "app_state";
    public static final String HTEventLogin_APP_FROM = "from_app";

    public static final String HTEventLoginFail_Type = "login_callback";


    /***
     * 支付...
     */

    public static final String HTEventPay_Back = "pay_callback";
    /**
     * HTEventPay_Type and HTEventPay_State are extra keys. Their values are the pay method names
     * just below and the state strings further down.
     */
    public static final String HTEventPay_Type = "pay_type";         //支付方式
    public static final String HTEventPay_Type_WX = "wxPay";
    public static final String HTEventPay_Type_AL = "aliPay";
    public static final String HTEventPay_Type_PAYPAL = "paypal";
    public static final String HTEventPay_Type_HW = "huaweiApkPay";
    public static final String HTEventPay_State = "pay_state";       // 订单状态
    public static final String HTEventPay_Amount = "pay_amount";     // 支付金额
    public static final String HTEventPay_OrderId = "order_id";       // 订单id

    /**
     * The states come in success/fail pairs for four stages: the SDK call, the order, the payment
     * and delivery of goods.
     */
    public static final String HTEventPay_State_Call_Success = "sdksuccess";
    public static final String HTEventPay_State_Call_Fail = "sdkfail";
    public static final String HTEventPay_State_Order_Success = "ordersuccess";
    public static final String HTEventPay_State_Order_Fail = "orderfail";
    public static final String HTEventPay_State_Pay_Success = "paysuccess";
    public static final String HTEventPay_State_Pay_Fail = "payfail";
    public static final String HTEventPay_State_Send_Success = "goodssuccess";
    public static final String HTEventPay_State_Send_Fail = "goodsfail";


    /**
     * 分享
     */
    public static final String HTEventShare_Back = "share_callback";         //调用状态
    /**
     * These are extra keys for share events, which use the share event names declared above.
     */
    public static final String HTEventShare_State = "share_state";         //调用状态
    public static final String HTEventShare_Type = "share_type";         // 类型
    public static final String HTEventShare_Pos = "share_pos";         // 位置

    /**
     * 广告
     */
    public static final String HTEventAD = "sdk_ad";
    /**
     * These are extra keys for ad events, which are sent under the HTEventAD name.
     */
    public static final String HTEventAD_Back = "ad_callback";        //调用状态
    public static final String HTEventAD_State = "ad_state";         // 广告状态
    public static final String HTEventAD_Pos = "ad_pos";      //广告位置
    public static final String HTEventAD_ID = "ad_placeid";    //广告id
    public static final String HTEventAD_ECPM = "ecpm";     //广告ecpm
    public static final String HTEventAD_Channel = "ad_channel";    //渠道
    public static final String HTEventAD_Type = "sdk_ad_type";   //广告类型


    /**
     * Each flag is a different power of two (1, 2, 4, 8), so they can be combined with | and
     * tested with & without overlapping.
     */
    public static final int HTLogTypeAli = 0x01;
    public static final int HTLogTypeTga = 0x02;


    public static final int HTLogTypeHortorAI = 0x04;


    public static final int HTLogTypeHortorPlatform = 0x08;


    /**
     * Sends a "track" event named HTEventNameHook with an empty extra map rather than null, and
     * leaves property at HTLog's default. Unlike the other methods, it replies on the given
     * ActionResponse instead of dispatching a new Action.
     */
    public static void htlogHook(ActionResponse action) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameHook;
        log.eventType = HTEventTypeTrack;
        log.extra = new HashMap<>();


        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);

        action.replyActionToNative("native-htlog", 0, map);
    }

    public static void htlogSDKStart(ActionResponse action) {
    }

    /**
     * The extra map is stored by reference and may be null. property is assigned only when
     * non-null, so passing null keeps HTLog's default. RequestUtils.uploadHuaweiOrder uses this
     * method with a null property.
     */
    public static void htLogEvent(String eventName, HashMap<String, Object> extra, HashMap<String, Object> property) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeTrack;
        log.eventName = eventName;
        log.extra = extra;
        if (property != null) {
            log.property = property;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        // The Action carries the same name "native-htlog" and code 0 as htlogHook's reply, so
        // receivers see one format whichever path sent it.
        Action action = new Action("native-htlog", 0, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Despite its name, this puts the key and value into extra, not property. If the key is null
     * or empty, no map is created and extra keeps HTLog's default. The value may be null. For
     * example, key "pos" with value "home" gives extra {pos=home}.
     */
    public static void htLogEventWithProperty(String eventName, String key, String value) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeTrack;
        log.eventName = eventName;
        if(TextUtils.isEmpty(key)==false){
            log.extra = new HashMap<>();
            log.extra.put(key,value);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        Action action = new Action("native-htlog", 0, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Sends a "user_add" record holding one key and its int increment. No event name is set,
     * because only the type and extra describe the change.
     */
    public static void htLogAddUserProperty(String key, int value) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserUserAdd;
        log.extra = new HashMap<>();
        log.extra.put(key, value);

        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        Action action = new Action("native-htlog", 0, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Sends a "user_set" record with one key and a long value, for example a timestamp under
     * HTUserPropertyNameLastTime. No event name is set.
     */
    public static void htLogSetUserProperty(String key, long value) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSet;
        log.extra = new HashMap<>();
        log.extra.put(key, value);

        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        Action action = new Action("native-htlog", 0, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Same as the setter above, but with the "user_setOnce" type. The String overload below
     * differs only in the value's type.
     */
    public static void htLogSetOnceUserProperty(String key, long value) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSetOnce;
        log.extra = new HashMap<>();
        log.extra.put(key, value);

        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        Action action = new Action("native-htlog", 0, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }


    public static void htLogSetOnceUserProperty(String key, String value) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSetOnce;
        log.extra = new HashMap<>();
        log.extra.put(key, value);

        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        Action action = new Action("native-htlog", 0, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Sends a "user_setOnce" record whose extra is the caller's map itself, not a copy, so later
     * changes to that map before sending are reflected.
     */
    public static void htLogSetOnceUserPropertyMap(HashMap<String, Object> extra) {
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSetOnce;
        log.extra = extra;

        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        Action action = new Action("native-htlog", 0, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }


}
