/*
 * Routes login and user actions between the game and the native layer through ActionCenter.
 * registerAction adds game request names and native reply names to ActionCenter, with the shared
 * singleton as the response for each. onAction handles game requests: it either calls a UserLogin
 * handler or forwards the request to native with replyActionToNative. onNativeAction handles
 * native replies: success becomes a UserLogin call, and failure becomes a toast or a
 * replyActionError. Shared state lives in static fields of UserLogin. isLoginDialogShow decides
 * whether a follow-up action is named user_login_show_dialog or keeps the original request name,
 * and mLoginCheckAction and remLoginAction remember actions used to reopen the login dialog.
 */
package com.lanbero.user;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class UserActionResponse extends ActionResponse {
    /**
     * Construction goes through the ActionResponse constructor, which may throw
     * SingletonException, so callers obtain the object through getInstance instead.
     */
    public UserActionResponse() throws SingletonException {
        super();
    }

    /**
     * Returns the shared instance that ActionResponse keeps for this class. Any exception is
     * swallowed and null is returned, so callers get no error detail.
     */
    public static UserActionResponse getInstance(){
        try {
            return ActionResponse.getInstance(UserActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void registerAction() {
        // Registers the shared instance from getInstance rather than this, so every name below
        // points at the same object whichever instance calls registerAction.
        UserActionResponse response = UserActionResponse.getInstance();
        //游戏调用注册
        ActionCenter.getInstance().addAction("user-visitorlogin",response);
        ActionCenter.getInstance().addAction("user-tokenlogin",response);
        ActionCenter.getInstance().addAction("user-codelogin",response);
        ActionCenter.getInstance().addAction("send_verify_code",response);
        ActionCenter.getInstance().addAction("user-logout",response);
        ActionCenter.getInstance().addAction("user_login_show_dialog",response);
        ActionCenter.getInstance().addAction("qq_login",response);
        ActionCenter.getInstance().addAction("wx-getcode",response);
        ActionCenter.getInstance().addAction("start_onekey_auth",response);
        ActionCenter.getInstance().addAction("user-getuserinfo",response);
        ActionCenter.getInstance().addAction("user-mobile-login",response);
        ActionCenter.getInstance().addAction("user-mobile-login-dialog-show",response);
        ActionCenter.getInstance().addAction("oppo-getcode",response);
        ActionCenter.getInstance().addAction("vivo-getcode",response);
        ActionCenter.getInstance().addAction("xiaomi-getcode",response);
        ActionCenter.getInstance().addAction("hw-getcode",response);
        ActionCenter.getInstance().addAction("sdk-sync-wx-userinfo",response);
        ActionCenter.getInstance().addAction("douyin-getcode",response);
        ActionCenter.getInstance().addAction("user-facebook-login",response);

        //原生回调注册
        ActionCenter.getInstance().addAction("native-reply-action-qq-login-code",response);
        ActionCenter.getInstance().addAction("native-reply-wx-getcode",response);
        ActionCenter.getInstance().addAction("native-reply-start-onekey-auth",response);
        ActionCenter.getInstance().addAction("native-set-login-dialog-show",response);
        ActionCenter.getInstance().addAction("native-user-visitorlogin",response);
        ActionCenter.getInstance().addAction("native-addiction-config",response);
        ActionCenter.getInstance().addAction("native-user-facebook-login-reply",response);
        ActionCenter.getInstance().addAction("real-name-success",response);

        ActionCenter.getInstance().addAction("native-reply-oppo-getcode",response);
        ActionCenter.getInstance().addAction("sdk-get-oppo-info-try-reply",response);

        ActionCenter.getInstance().addAction("native-reply-vivo-getcode",response);
        ActionCenter.getInstance().addAction("sdk-get-vivo-info-try-reply",response);

        ActionCenter.getInstance().addAction("native-reply-xiaomi-getcode",response);
        ActionCenter.getInstance().addAction("sdk-get-xiaomi-info-try-reply",response);

        ActionCenter.getInstance().addAction("native-reply-action-douyin-login-code",response);

        ActionCenter.getInstance().addAction("sdk-get-tap-info-try-reply",response);
        ActionCenter.getInstance().addAction("native-reply-action-tap-login-code",response);

        ActionCenter.getInstance().addAction("cancel-real-name",response);//实名登录点击取消
        ActionCenter.getInstance().addAction("replay-hw-getcode",response);
    }

    /**
     * Maps a channel key to the request name used for replies and a login method tag. For example,
     * "app-oppo" gives replyAction "oppo-getcode" and loginMethod "app_oppo". A key not listed
     * leaves both as empty strings.
     */
    private void handleLoginReturnInfo(String tp, Action act){
        String replyAction = "";
        String loginMethod = "";
        switch (tp){
            case "app-taptap":
                replyAction = "taptap-getcode";
                loginMethod = "app_tap";
                break;
            case "app-oppo":
                replyAction = "oppo-getcode";
                loginMethod = "app_oppo";
                break;
            case "app-vivo":
                replyAction = "vivo-getcode";
                loginMethod = "app_vivo";
                break;
            case "app-xiaomi":
                replyAction = "xiaomi-getcode";
                loginMethod = "app_xiaomi";
                break;
            case "app-huawei-apk":
                replyAction = "hw-getcode";
                loginMethod = "app_HW";
                break;
            case "app-douyin":
                replyAction = "douyin-getcode";
                loginMethod = "app_douyin";
                break;
            case "app-facebook":
                replyAction = "user-facebook-login";
                loginMethod = "app_facebook";
                break;
        }
        // A missing meta counts as success. The follow-up action keeps the incoming tag and extra
        // and is named user_login_show_dialog while the dialog is showing, otherwise it uses the
        // channel's request name.
        if (act.meta == null || act.meta.errCode == 0){
            UserLogin.uniLoginMethod(tp,loginMethod,UserLogin.isLoginDialogShow ?
                    new Action("user_login_show_dialog",act.getTag(),act.extra) :
                    new Action(replyAction,act.getTag(),act.extra)
            );
            return;
        }
        // 渠道返回信息失败
        UserLogin.loginResult = true;
        if (UserLogin.isLoginDialogShow){
            // Only the Huawei reply reopens the dialog on failure. Other channels just show
            // native's error message and leave the dialog as it is.
            if ("app-huawei-apk".equals(tp)){
                // 依次使用mLoginCheckAction、remLoginAction、act 重新打开登录页面
                Action reopenAction = UserLogin.mLoginCheckAction;
                if (reopenAction == null){
                    if (UserLogin.remLoginAction == null){
                        reopenAction = act;
                    }else{
                        reopenAction = UserLogin.remLoginAction;
                    }
                }
                UserLogin.showDialog(reopenAction);
                Utils.showToast(act.meta.errMsg);
            }else{
                Utils.showToast(act.meta.errMsg);
            }
        }else{
            // With no dialog showing, the error goes back to the game under the request name. For
            // example, a failed vivo reply is sent as "vivo-getcode" with native's errCode and
            // errMsg.
            replyActionError(replyAction,act.getTag(),act.meta.errCode,act.meta.errMsg);
        }
    }

    /**
     * 如果接受到 {"noLogin": "1"} 则表示不需要调用登录,而是只获取微信用户信息 {@link #onNativeAction(Action)} 之 "native-reply-wx-getcode"
     */
    private boolean isLogin(Action act){
        Map<String,Object> extra = act.extra;
        // A missing noLogin key reads as "2", and only the exact string "1" turns login off. A
        // value of "0", for example, still logs in.
        String noLogin = SafeMap.transformTo(extra,"noLogin","2");
        return !"1".equals(noLogin);
    }

    @Override
    public void onAction(Action act) {
        // Names that match no case are ignored without a reply.
        switch (act.action){
            case "user-visitorlogin":
                UserLogin.handleVisitorLogin(act);
                break;
            case "user-tokenlogin":
                UserLogin.handleTokenLogin(act);
                break;
            case "user-mobile-login":
                // Falls through into code login on purpose. When extra is null, the "app-mobile"
                // tag is skipped but code login still runs.
                if (act.extra!=null){ //手机号登录时标记登录类型
                    act.extra.put("tp","app-mobile");
                }
                // 继续走验证码登录
            case "user-codelogin":
                UserLogin.handleCodeLogin(act);
                break;
            case "send_verify_code":
                UserLogin.handleSendVerifyCode(act);
                break;
            case "user-logout":
                UserLogin.handleLogout(act);
                break;
            case "qq_login":
                // Clearing the flag before asking native makes the native reply go back to the
                // game as "qq_login" instead of to the dialog. The other channel requests below
                // clear it for the same reason.
                UserLogin.isLoginDialogShow = false;
                //给原生发送消息 发起qq登录
                getInstance().replyActionToNative("native-req-action-qq-login-code", act.getTag(),act.extra);
                break;
            case "wx-getcode":
                UserLogin.isLoginDialogShow = false;
                getInstance().replyActionToNative("native-wx-getcode", act.getTag(),act.extra);
                break;
            case "user_login_show_dialog":
                // TextUtils.isEmpty also treats a null CodeBook as empty. In that case a toast is
                // shown on the UI thread and the dialog does not open.
                if (TextUtils.isEmpty(AppSDK.getInstance().getCodeConfig().CodeBook)){
                    AppSDK.getInstance().actContext.runOnUiThread(() -> Utils.showToast("游戏初始化失败,请检测网络"));
                }else{
                    UserLogin.handleShowLoginDialog(act);
                }
                break;
            case "start_onekey_auth":
                UserLogin.isLoginDialogShow = false;
                getInstance().replyActionToNative("native-start-onekey-auth", act.getTag(),act.extra);
                break;
            case "user-getuserinfo":
                // Reads the stored user object. When it exists, its fields are returned as a map.
                // When it is absent, error 10048 is returned with the text StrUtils gives for that
                // code.
                UserInfo userInfoVO = Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
                if (null != userInfoVO) {
                    Map<String,Object> data = Utils.objectToMap(userInfoVO);
                    replyActionSuccess("user-getuserinfo", act.getTag(), data);
                } else {
                    replyActionError("user-getuserinfo", act.getTag(), 10048, StrUtils.getString(10048));
                }
                break;
            case "user-mobile-login-dialog-show":
                UserLogin.handleShowMobileDialog(act);
                break;
            case "sdk-sync-wx-userinfo":
                UserLogin.isLoginDialogShow = false;
                //noLogin为 1 表示不重新登录 直接获取微信号和头像和昵称
                if (act.extra == null){
                    act.extra = new HashMap<>();
                }
                act.extra.put("noLogin","1");
                getInstance().replyActionToNative("native-wx-getcode",act.getTag(),act.extra);
                break;
            case "oppo-getcode":
                UserLogin.isLoginDialogShow = false;
                getInstance().replyActionToNative("native-oppo-getcode",act.getTag(),act.extra);
                break;
            case "vivo-getcode":
                UserLogin.isLoginDialogShow = false;
                getInstance().replyActionToNative("native-vivo-getcode",act.getTag(),act.extra);
                break;
            case "hw-getcode":
                UserLogin.isLoginDialogShow = false;
                getInstance().replyActionToNative("native-hw-getcode",act.getTag(),act.extra);
                break;
            case "xiaomi-getcode":
                UserLogin.isLoginDialogShow = false;
                getInstance().replyActionToNative("native-xiaomi-getcode",act.getTag(),act.extra);
                break;
            case "douyin-getcode":
                UserLogin.isLoginDialogShow = false;
                getInstance().replyActionToNative("native-req-action-douyin-login-code", act.getTag(),act.extra);
                break;
            // Unlike the other channel requests here, this one leaves isLoginDialogShow unchanged,
            // so the Facebook reply is routed by whatever value the flag holds at that moment.
            case "user-facebook-login":
                getInstance().replyActionToNative("native-user-facebook-login-req",act.getTag(),act.extra);
                break;
        }
    }

    @Override
    public void onNativeAction(Action act) {
        // Names that match no case are ignored.
        switch (act.action){
            case "native-reply-start-onekey-auth":
                // On success, handleOneKeyLogin receives a follow-up action named according to the
                // dialog flag, with the native tag and extra.
                if (act.meta == null || act.meta.errCode == 0){
                    UserLogin.handleOneKeyLogin(UserLogin.isLoginDialogShow ? new Action("user_login_show_dialog",act.getTag(),act.extra) :
                            new Action("start_onekey_auth",act.getTag(),act.extra));
                }else {
                    // Without the dialog, any error goes back to the game under
                    // "start_onekey_auth" and nothing else happens.
                    if(!UserLogin.isLoginDialogShow){
                        replyActionError("start_onekey_auth",act.getTag(),act.meta.errCode,act.meta.errMsg);
                        return;
                    }
                    Log.d("TAG","act.meta.errCode="+act.meta.errCode);
                    // While the dialog is showing, only errCode 10029 or 10026 opens the mobile
                    // dialog. Any other code is only logged. setShowBack(false) runs before the
                    // dispatch so the login config already holds the new value when the dialog
                    // action is handled.
                    if (act.meta.errCode == 10029 || act.meta.errCode == 10026){
                        Map<String,Object> data = new HashMap<>();
                        data.put("dialogType","app-one-key-mobile");
                        data.put("fromOnekey",true);
                        data.put("showOtherLogin",AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                        data.put("isHiddenClose",AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                        AppSDK.getInstance().getLoginConfig().setShowBack(false);
                        Action actionBackShow = new Action("user_login_show_dialog",act.getTag(),data);
                        ActionCenter.getInstance().dispatchActionToResponses(actionBackShow);
                    }
                }
                break;
            case "native-set-login-dialog-show":
                // Assumes extra is non-null. A value that is not a Boolean leaves the flag
                // unchanged.
                Object obShow = act.extra.get("dialogShow");
                if (obShow instanceof Boolean){
                    UserLogin.isLoginDialogShow = (Boolean)obShow;
                }
                break;
            case "native-reply-wx-getcode":
                // isLogin returns false only when extra carries noLogin "1", which
                // sdk-sync-wx-userinfo adds before asking native for the code.
                boolean shouldLogin = isLogin(act);
                if (act.meta == null || act.meta.errCode == 0) {
                    // The follow-up name follows the dialog flag, as with the other channels.
                    Action actionGetCode = UserLogin.isLoginDialogShow ? new Action("user_login_show_dialog",act.getTag(),act.extra) : new Action("wx-getcode",act.getTag(),act.extra);
                    if (shouldLogin){
                        // noLogin默认值为2，每次都去调用登录
                        UserLogin.wechatLogin(actionGetCode);
                    }else{
                        // 调用微信个人信息
                        UserLogin.weChatToGetUserInfo(new Action("sdk-sync-wx-userinfo",act.getTag(),act.extra));
                    }
                } else {
                    if (UserLogin.isLoginDialogShow) { //登录弹窗显示时只提示错误
                        Utils.showToast(act.meta.errMsg);
                        return;
                    }
                    // The error name matches the request that started the flow: "wx-getcode" for a
                    // login, "sdk-sync-wx-userinfo" for an info-only sync.
                    if (shouldLogin) {
                        replyActionError("wx-getcode", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    } else {
                        replyActionError("sdk-sync-wx-userinfo", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                }
                break;
            case "native-reply-action-qq-login-code":
                // Same pattern as WeChat without the info-only branch. A failure reaches the game
                // only when no dialog is showing.
                if (act.meta == null||act.meta.errCode == 0) {
                    Action qqAction = UserLogin.isLoginDialogShow ? new Action("user_login_show_dialog",act.getTag(),act.extra) : new Action("qq_login",act.getTag(),act.extra);
                    UserLogin.qqLogin(qqAction);
                } else {
                    if (UserLogin.isLoginDialogShow){
                        Utils.showToast(act.meta.errMsg);
                    }else{
                        replyActionError("qq_login", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                }
                break;
            case "native-user-visitorlogin":
                // The native reply is passed through unchanged.
                UserLogin.visitorLogin(act);
                break;
            case "real-name-success": //实名绑定成功
                // Falls through on purpose, so a successful real-name binding runs
                // handleRealNameSuccess and then handleRealNameAuth on the same action.
                UserLogin.handleRealNameSuccess(act);
                // 继续处理实名认证配置
            case "native-addiction-config":
                UserLogin.handleRealNameAuth(act);
                break;
            case "cancel-real-name":
                // Does nothing unless a login action was remembered. Otherwise it deletes the
                // stored user info, SDK info and last SDK info, then reopens the login dialog with
                // remLoginAction.
                if (UserLogin.remLoginAction != null){
                    Utils.removeObjectByKey(CommonConst.CONST_KEY_USER_INFO);
                    Utils.removeObjectByKey(CommonConst.CONST_KEY_SDK_INFO);
                    Utils.removeObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO);
                    UserLogin.handleShowLoginDialog(UserLogin.remLoginAction);
                }
                break;

            case "sdk-get-tap-info-try-reply":
            case "sdk-get-oppo-info-try-reply":
            case "sdk-get-vivo-info-try-reply":
            case "sdk-get-xiaomi-info-try-reply":
                // All four try-replies ignore their own content and recheck with the remembered
                // mLoginCheckAction.
                UserLogin.checkLoginForDialog(UserLogin.mLoginCheckAction);
                break;
            case "replay-hw-getcode":
                // The Huawei reply is the only one mapped to "app-huawei-apk", the key whose
                // failure reopens the dialog in handleLoginReturnInfo.
                handleLoginReturnInfo("app-huawei-apk",act);
                break;
            case "native-reply-action-tap-login-code":
                // Each channel reply is passed with its channel key, and that key picks the
                // request name used for errors and follow-ups. For example, a TapTap code reply
                // uses "taptap-getcode".
                handleLoginReturnInfo("app-taptap",act);
                break;
            case "native-reply-oppo-getcode":
                handleLoginReturnInfo("app-oppo",act);
                break;

            case "native-reply-vivo-getcode":
                handleLoginReturnInfo("app-vivo",act);
                break;

            case "native-reply-xiaomi-getcode":
                handleLoginReturnInfo("app-xiaomi",act);
                break;

            case "native-reply-action-douyin-login-code":
                handleLoginReturnInfo("app-douyin",act);
                break;

            case "native-user-facebook-login-reply":
                // The Facebook reply maps to "user-facebook-login", so an error without the dialog
                // returns under the same name the game used to start the request.
                handleLoginReturnInfo("app-facebook",act);
                break;
        }
    }
}
