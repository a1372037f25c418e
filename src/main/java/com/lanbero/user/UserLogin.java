/*
 * Runs the SDK's user logins against the game server and builds the login dialogs in code. The
 * visitor, token, phone-code, one-key, WeChat and QQ entry points all end in uniLoginMethod. That
 * method merges the request's extra with a tp type, the game ids and the package name, posts it to
 * UserLoginApi, stores the returned user and its two unique-id records, and answers the original
 * action. The static sDialog and isLoginDialogShow hold the dialog state: newDialog sets the flag,
 * dismissDialog clears it, and while it is set fail only toasts. handleShowLoginDialog stores the
 * request in remLoginAction so handleRealNameAuth can answer it later, and checkLoginForDialog
 * tries a stored token before opening the dialog.
 */
package com.lanbero.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.SendVerifyCodeApi;
import com.lanbero.gamesdk.common.request.api.UserLoginApi;
import com.lanbero.gamesdk.common.request.api.WxUserInfoApi;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Logs the user in through the game server, whatever the way (visitor, token, phone code, one-key,
 * WeChat, QQ or a channel's reply), and shows the login dialogs, built in code.
 */
public class UserLogin {
    /**
     * True while a login dialog shows: native replies then answer "user_login_show_dialog" and
     * failures only toast.
     */
    public static boolean isLoginDialogShow = false;
    /**
     * Set to true by a successful login in uniLoginMethod; nothing in this class sets it back to
     * false.
     */
    public static boolean loginResult = false;
    /**
     * The last request handled by handleShowLoginDialog, stored together with remLoginAction.
     */
    public static Action mLoginCheckAction;
    /**
     * The show-dialog request that handleRealNameAuth answers later. While it is null,
     * handleRealNameAuth sends nothing.
     */
    public static Action remLoginAction;
    /**
     * At most one dialog is held here: newDialog dismisses the current one before it builds
     * another, and dismissDialog sets this to null so a second dismiss does nothing.
     */
    private static AlertDialog sDialog;

    private static UserActionResponse response() {
        return UserActionResponse.getInstance();
    }

    /**
     * Works on a copy, so the tp, token or deviceId fields added later never end up in the
     * caller's extra map. A null extra gives an empty map instead of a NullPointerException.
     */
    private static HashMap<String, Object> copyExtra(Action act) {
        return act.extra == null ? new HashMap<>() : new HashMap<>(act.extra);
    }

    /**
     * Answers act with the error, or only toasts while a dialog shows.
     */
    private static void fail(Action act, int code, String msg) {
        // While a dialog is open, the pending action gets no answer and the dialog stays up, so
        // the player can choose another way.
        if (isLoginDialogShow) {
            Utils.showToast(msg);
        } else {
            response().replyActionError(act.action, act.getTag(), code, msg);
        }
    }

    /**
     * Ties the request to the SDK's activity lifecycle and sends the body as JSON. The listener's
     * callbacks produce the login answers.
     */
    private static <T> void post(IRequestApi api, Map<String, Object> body, OnHttpListener<T> listener) {
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(api).json(Utils.mapToJson(body)).request(listener);
    }

    /**
     * Posts a login of type tp with the request's fields. On success the user is stored, the
     * dialog closed and act answered with the user; loginMethod is the login_type recorded.
     */
    public static void uniLoginMethod(String tp, final String loginMethod, final Action act) {
        // The body starts from the request's extra, so fields such as phone, code, token or
        // deviceId pass through unchanged. The four puts below overwrite any keys of the same name
        // that the caller sent, including its own tp.
        HashMap<String, Object> body = copyExtra(act);
        body.put("tp", tp);
        body.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        body.put("combGameId", AppSDK.getInstance().getAppSDKConfig().ComGameId);
        body.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        // The start event is logged before the post, so each attempt logs one start event followed
        // by either a success or a fail event.
        HTLogUtils.htLogEventWithProperty(HTLogUtils.HTEventStartLogin, HTLogUtils.HTEventLogin_Type, loginMethod);
        post(new UserLoginApi(), body, new OnHttpListener<HttpData<UserInfo>>() {
            @Override
            public void onSucceed(HttpData<UserInfo> data) {
                UserInfo user = data.getData();
                loginResult = true;
                // Stores the user plus the uniqueId and envUniqueId records. The report calls in
                // RequestUtils read these two records later, and handleTokenLogin and
                // checkLoginForDialog read the user's token from here.
                Utils.saveObjectByKey(CommonConst.CONST_KEY_USER_INFO, user);
                Utils.saveObjectByKey(CommonConst.CONST_KEY_SDK_INFO, new CombSdkInfo(user.uniqueId));
                Utils.saveObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO, new EnvCombSdkInfo(user.envUniqueId));
                HTLogUtils.htLogEventWithProperty(HTLogUtils.HTEventLoginSuccess, HTLogUtils.HTEventLogin_Type, loginMethod);
                // Dismissed before the reply, which also clears isLoginDialogShow, so later
                // failures are answered instead of toasted.
                dismissDialog();
                response().replyActionSuccess(act.action, act.getTag(), Utils.objectToMap(user));
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htLogEventWithProperty(HTLogUtils.HTEventLoginFail, HTLogUtils.HTEventLogin_Type, loginMethod);
                // A stored token refused while checking for the dialog leads to the dialog.
                if (!isLoginDialogShow && "user_login_show_dialog".equals(act.action)) {
                    // For example, a show-dialog request with an expired stored token: the retry
                    // keeps the action name user_login_show_dialog, the post fails, no dialog is
                    // open, and so the dialog opens instead of an error being sent.
                    showDialog(act);
                } else {
                    // Error 10001 carries the HTTP failure's message. It is only toasted if a
                    // dialog is open.
                    fail(act, 10001, e.getMessage());
                }
            }
        });
    }

    public static void handleVisitorLogin(Action act) {
        // One device id is reused across visitor logins. The first call generates a random UUID
        // and saves it under CONST_DEVICE_ID, and later calls read it back, so the server sees the
        // same visitor until that value is removed.
        String deviceId = Utils.getObjectByKey(CommonConst.CONST_DEVICE_ID, String.class);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            Utils.saveObjectByKey(CommonConst.CONST_DEVICE_ID, deviceId);
        }
        HashMap<String, Object> extra = copyExtra(act);
        extra.put("deviceId", deviceId);
        // The new Action keeps the name and tag, so the answer still reaches the caller, and its
        // extra now carries deviceId.
        uniLoginMethod("app-tourist", HTLogUtils.HTEventLogin_Type_Tourist, new Action(act.action, act.getTag(), extra));
    }

    /**
     * A visitor login asked for by the native side; the game gets it as "user-visitorlogin".
     */
    public static void visitorLogin(Action act) {
        handleVisitorLogin(new Action("user-visitorlogin", act.getTag(), act.extra));
    }

    /**
     * Logs in with the request's token, else the stored user's.
     */
    public static void handleTokenLogin(Action act) {
        // An explicit token wins. The stored user's token is used only when the request's token is
        // empty. With neither, the request fails with 10004 before any network call.
        String token = SafeMap.transformTo(act.extra, "token", "");
        UserInfo user = Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
        if (TextUtils.isEmpty(token) && user != null) {
            token = user.token;
        }
        if (TextUtils.isEmpty(token)) {
            fail(act, 10004, StrUtils.getString(10004));
            return;
        }
        HashMap<String, Object> extra = copyExtra(act);
        extra.put("token", token);
        // The stored user's record is not changed here; a successful post in uniLoginMethod
        // overwrites it.
        uniLoginMethod("app-token", HTLogUtils.HTEventLogin_Type_Try, new Action(act.action, act.getTag(), extra));
    }

    /**
     * Phone and verify code; tp "app-mobile" when the request is tagged so, else "app-code".
     */
    public static void handleCodeLogin(Action act) {
        String phone = SafeMap.transformTo(act.extra, "phone", "");
        String code = SafeMap.transformTo(act.extra, "code", "");
        // Both fields are checked before any request. An empty field from the phone dialog
        // therefore toasts 10003, and from any other caller it answers 10003.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            fail(act, 10003, StrUtils.getString(10003));
            return;
        }
        // Any tp other than exactly app-mobile, including a missing one, selects app-code. For
        // example, tp "app-code", tp "x" and no tp all post tp app-code.
        String tp = "app-mobile".equals(SafeMap.transformTo(act.extra, "tp", "")) ? "app-mobile" : "app-code";
        uniLoginMethod(tp, HTLogUtils.HTEventLogin_Type_Mobile, act);
    }

    public static void handleSendVerifyCode(final Action act) {
        String phone = SafeMap.transformTo(act.extra, "phone", "");
        if (TextUtils.isEmpty(phone)) {
            fail(act, 10003, StrUtils.getString(10003));
            return;
        }
        // A fresh map is used, so only the phone and the game id are posted, not the request's
        // other extra fields. Success answers with no data and failure with 10002.
        HashMap<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        body.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        post(new SendVerifyCodeApi(), body, new OnHttpListener<HttpData<String>>() {
            @Override
            public void onSucceed(HttpData<String> data) {
                response().replyActionSuccess(act.action, act.getTag(), null);
            }

            @Override
            public void onFail(Exception e) {
                fail(act, 10002, e.getMessage());
            }
        });
    }

    public static void handleOneKeyLogin(Action act) {
        // The extra the native side sent is posted unchanged as the body, as it is for WeChat and
        // QQ below; only the tp and the logged login type differ.
        uniLoginMethod("app-onekey", HTLogUtils.HTEventLogin_Type_Mobile, act);
    }

    public static void wechatLogin(Action act) {
        uniLoginMethod("app-wechat", HTLogUtils.HTEventLogin_Type_Wechat, act);
    }

    public static void qqLogin(Action act) {
        uniLoginMethod("app-qq", HTLogUtils.HTEventLogin_Type_QQ, act);
    }

    /**
     * The WeChat user's name and avatar for the code the native side got, without a login.
     */
    public static void weChatToGetUserInfo(final Action act) {
        // A missing code is still posted, as an empty string. Unlike the login calls, a failure
        // here is always answered with 10006, even while a dialog is open, and nothing is stored.
        HashMap<String, Object> body = new HashMap<>();
        body.put("code", SafeMap.transformTo(act.extra, "code", ""));
        body.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        post(new WxUserInfoApi(), body, new OnHttpListener<HttpData<Map<String, Object>>>() {
            @Override
            public void onSucceed(HttpData<Map<String, Object>> data) {
                response().replyActionSuccess(act.action, act.getTag(), data.getData());
            }

            @Override
            public void onFail(Exception e) {
                response().replyActionError(act.action, act.getTag(), 10006, e.getMessage());
            }
        });
    }

    public static void handleLogout(Action act) {
        // Removes the three records a login writes, so the next checkLoginForDialog finds no token
        // and shows the dialog. The answer is named user-logout whatever the request's name was.
        Utils.removeObjectByKey(CommonConst.CONST_KEY_USER_INFO);
        Utils.removeObjectByKey(CommonConst.CONST_KEY_SDK_INFO);
        Utils.removeObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO);
        HTLogUtils.htLogEvent(HTLogUtils.HTEventNameLoginOut, null, null);
        response().replyActionSuccess("user-logout", act.getTag(), null);
    }

    public static void handleRealNameSuccess(Action act) {
        // Marks the stored user as verified, so later reads and answers carry realName true. With
        // no stored user nothing changes, and this method never sends an answer.
        UserInfo user = Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
        if (user != null) {
            user.realName = true;
            Utils.saveObjectByKey(CommonConst.CONST_KEY_USER_INFO, user);
        }
    }

    /**
     * Answers the remembered login request with the stored user and the anti-addiction config.
     */
    public static void handleRealNameAuth(Action act) {
        UserInfo user = Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
        // Returns without answering anyone when no request is remembered or no user is stored.
        if (remLoginAction == null || user == null) {
            return;
        }
        Map<String, Object> data = Utils.objectToMap(user);
        // The request's extra goes in as addictionConfig beside the user fields. The answer goes
        // to the remembered request; act itself gets none.
        data.put("addictionConfig", act.extra);
        response().replyActionSuccess(remLoginAction.action, remLoginAction.getTag(), data);
    }

    public static void handleShowLoginDialog(Action act) {
        // The request is stored before the check, so handleRealNameAuth can still answer it
        // whether the token path or the dialog path follows.
        remLoginAction = act;
        mLoginCheckAction = act;
        checkLoginForDialog(act);
    }

    /**
     * Logs in again with a stored token, else shows the login dialog.
     */
    public static void checkLoginForDialog(Action act) {
        if (act == null) {
            return;
        }
        UserInfo user = Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
        // Only a stored, non-empty token skips the dialog. The retry keeps the action name, which
        // lets uniLoginMethod's failure path open the dialog instead of reporting an error.
        if (user != null && !TextUtils.isEmpty(user.token)) {
            HashMap<String, Object> extra = copyExtra(act);
            extra.put("token", user.token);
            handleTokenLogin(new Action(act.action, act.getTag(), extra));
        } else {
            showDialog(act);
        }
    }

    /**
     * The ways dialog; a way chosen in it answers act. dialogType "app-one-key-mobile" shows the
     * phone dialog instead.
     */
    public static void showDialog(final Action act) {
        // Decided from the request's extra, so a request with this dialogType never shows the ways
        // dialog first.
        if ("app-one-key-mobile".equals(SafeMap.transformTo(act.extra, "dialogType", ""))) {
            handleShowMobileDialog(act);
            return;
        }
        // newDialog closes any dialog already open and sets isLoginDialogShow before any buttons
        // exist.
        LinearLayout layout = newDialog("选择登录方式");
        // The native-side ways only send a message to the game's native side with the tag and an
        // empty extra. This dialog stays open and nothing is answered here.
        addButton(layout, "华为登录", v -> nativeLogin("native-hw-getcode", act));
        // The phone and visitor choices pass a new empty extra, so flags such as dialogType,
        // isHiddenClose or showOtherLogin from the original request do not carry over.
        addButton(layout, "手机号登录", v -> handleShowMobileDialog(new Action(act.action, act.getTag(), new HashMap<>())));
        addButton(layout, "微信登录", v -> nativeLogin("native-wx-getcode", act));
        addButton(layout, "QQ登录", v -> nativeLogin("native-req-action-qq-login-code", act));
        addButton(layout, "一键登录", v -> nativeLogin("native-start-onekey-auth", act));
        addButton(layout, "游客登录", v -> handleVisitorLogin(new Action(act.action, act.getTag(), new HashMap<>())));
        // The close button comes last and may be left out. The phone-dialog entry and the visitor
        // choice answer the original name and tag through their own calls.
        addCloseButton(layout, act);
        sDialog.show();
    }

    /**
     * The phone dialog: phone and code fields, get-code and login.
     */
    public static void handleShowMobileDialog(final Action act) {
        LinearLayout layout = newDialog("手机号登录");
        Activity activity = AppSDK.getInstance().getActContext();
        // The fields are read when a button is clicked, not when the dialog is built, so they hold
        // whatever the player has typed by then.
        final EditText phone = new EditText(activity);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phone);
        final EditText code = new EditText(activity);
        code.setHint("验证码");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(code);
        addButton(layout, "获取验证码", v -> {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("phone", phone.getText().toString().trim());
            // The send request is named send_verify_code with this dialog's tag, so its answer
            // goes out under that name rather than the login's name. With the dialog open, an
            // empty phone only toasts.
            handleSendVerifyCode(new Action("send_verify_code", act.getTag(), extra));
        });
        addButton(layout, "登录", v -> {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("phone", phone.getText().toString().trim());
            extra.put("code", code.getText().toString().trim());
            // Trimmed values go to handleCodeLogin without a tp, so this login posts tp app-code.
            handleCodeLogin(new Action(act.action, act.getTag(), extra));
        });
        if (AppSDK.getInstance().getLoginConfig().isShowBack()) {
            // Going back builds the ways dialog with an empty extra, so it never redirects to the
            // phone dialog again.
            addButton(layout, "返回", v -> showDialog(new Action(act.action, act.getTag(), new HashMap<>())));
        }
        if (SafeMap.transformTo(act.extra, "showOtherLogin", false)) {
            addButton(layout, "其他方式登录", v -> showDialog(new Action(act.action, act.getTag(), new HashMap<>())));
        }
        // Uses the act that opened this dialog, so whether the close button is hidden follows that
        // request's isHiddenClose.
        addCloseButton(layout, act);
        sDialog.show();
    }

    /**
     * The native action name replaces the request's name, and only the tag carries over to the
     * native side.
     */
    private static void nativeLogin(String nativeAction, Action act) {
        response().replyActionToNative(nativeAction, act.getTag(), new HashMap<>());
    }

    private static LinearLayout newDialog(String title) {
        // Dismisses the previous dialog first, then builds a dialog over the SDK's activity that
        // cannot be cancelled, so the back key and outside taps do not close it. The caller adds
        // the views and calls show().
        dismissDialog();
        Activity activity = AppSDK.getInstance().getActContext();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        sDialog = new AlertDialog.Builder(activity).setTitle(title).setView(layout).setCancelable(false).create();
        isLoginDialogShow = true;
        return layout;
    }

    private static void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * Left out when the request or LoginConfig hides the close.
     */
    private static void addCloseButton(LinearLayout layout, final Action act) {
        // Either flag is enough to hide the close button: the request's isHiddenClose or the
        // LoginConfig setting.
        if (SafeMap.transformTo(act.extra, "isHiddenClose", false) || AppSDK.getInstance().getLoginConfig().isDialogHiddenClose()) {
            return;
        }
        addButton(layout, "关闭", v -> {
            // The dialog is dismissed first, then a close event is logged and the request is
            // answered with error 10005.
            dismissDialog();
            HTLogUtils.htLogEvent(HTLogUtils.HTEventNameCloseLogin, null, null);
            response().replyActionError(act.action, act.getTag(), 10005, StrUtils.getString(10005));
        });
    }

    private static void dismissDialog() {
        // The flag is cleared even when there is no dialog, so a second call, or a call with no
        // dialog, leaves the same state.
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
        isLoginDialogShow = false;
    }
}
