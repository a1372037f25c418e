/*
 * Robolectric tests for the SDK's user login flows, driven from a game activity. They cover
 * visitor, token and phone-code login, the login dialog's buttons, Huawei sign-in inside the
 * dialog, one-key auth, WeChat, QQ, several channel replies, Facebook and real-name verification.
 * Game requests go in through sendToSdk, and native-side replies are injected with sendNative.
 * Each test then checks the answers, the stored user and sdk info, dialogs and toasts. The dialog
 * helpers walk the latest dialog's view tree to find labelled text views and edit fields, so tests
 * can click and type as a player would. A login counts as successful when the answer has errCode 0
 * and a uniqueId.
 */
package com.lanbero.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.lanbero.SdkTestBase;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class UserLoginTest extends SdkTestBase {
    /**
     * The phone number used both to request a code and to read back the code the test server sent
     * for it.
     */
    private static final String PHONE = "13800138000";

    private static void assertSuccess(Action answer) {
        assertNotNull(answer.meta);
        // errMsg is passed as the assertion message, so a failed login shows the SDK's reason.
        assertEquals(answer.meta.errMsg, 0, answer.meta.errCode);
        assertNotNull(answer.extra.get("uniqueId"));
    }

    private static void assertError(Action answer, int code) {
        assertEquals(code, answer.meta.errCode);
    }

    /**
     * Depth-first walk that adds each view before its children. The resulting list is in layout
     * order, which fields() relies on.
     */
    private static List<View> views(View root, List<View> found) {
        found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<View> dialogViews() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails early if the latest dialog has been dismissed, so a stale dialog is never
        // searched.
        assertTrue(dialog.isShowing());
        return views(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    /**
     * Returns the first text view, buttons included, whose text equals the label, or null if there
     * is none. Tests use null to show that a button is absent.
     */
    private static View button(String text) {
        for (View view : dialogViews()) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    private static void click(String text) {
        View view = button(text);
        assertNotNull(text, view);
        view.performClick();
    }

    /**
     * Edit fields in layout order. In the phone dialog, index 0 is the phone number and index 1 is
     * the code.
     */
    private static List<EditText> fields() {
        List<EditText> fields = new ArrayList<>();
        for (View view : dialogViews()) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            }
        }
        return fields;
    }

    private String visitorLogin() {
        game.sendToSdk("user-visitorlogin", 5, null);
        Action answer = answer("user-visitorlogin");
        assertSuccess(answer);
        return (String) answer.extra.get("uniqueId");
    }

    @Test
    public void visitorLoginKeepsTheDeviceAndStoresTheUser() {
        startGame();
        String uniqueId = visitorLogin();
        // The sdk info stored by the SDK must hold the same uniqueId that the answer reported.
        assertEquals(uniqueId, Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class).getUniqueId());
        // Keeps the last sdk_loginsuccess log, whose login_type marks a visitor login.
        HTLog success = null;
        for (Action log : nativeMessages("native-htlog")) {
            HTLog htLog = (HTLog) log.extra.get("htlog");
            if ("sdk_loginsuccess".equals(htLog.eventName)) {
                success = htLog;
            }
        }
        assertEquals("app_tourist", success.extra.get("login_type"));

        // A visitor login requested from the native side is answered under user-visitorlogin with
        // the native tag 6. It keeps the same uniqueId, so the device stays the same visitor.
        sendNative("native-user-visitorlogin", 6, null, 0);
        Action again = answer("user-visitorlogin", 1);
        assertEquals(6, again.tag);
        assertEquals(uniqueId, again.extra.get("uniqueId"));
    }

    @Test
    public void tokenLoginTakesTheGivenOrStoredToken() {
        startGame();
        String uniqueId = visitorLogin();
        // With no token given, the stored user's token is used, and the uniqueId from the visitor
        // login comes back.
        game.sendToSdk("user-tokenlogin", 1, null);
        assertEquals(uniqueId, answer("user-tokenlogin").extra.get("uniqueId"));

        // A token the server does not know gives 10001 with the message "token invalid".
        game.sendToSdk("user-tokenlogin", 2, map("token", "forged"));
        Action refused = answer("user-tokenlogin", 1);
        assertError(refused, 10001);
        assertEquals("token invalid", refused.meta.errMsg);

        // Once the stored user info is removed, a request without a token has nothing to use and
        // fails with 10004.
        Utils.removeObjectByKey(CommonConst.CONST_KEY_USER_INFO);
        game.sendToSdk("user-tokenlogin", 3, null);
        assertError(answer("user-tokenlogin", 2), 10004);
    }

    @Test
    public void phoneLoginNeedsTheSentCode() {
        startGame();
        // An empty phone number is refused with 10003 before any code is checked.
        game.sendToSdk("user-codelogin", 1, map("phone", "", "code", "1"));
        assertError(answer("user-codelogin"), 10003);

        game.sendToSdk("send_verify_code", 2, map("phone", PHONE));
        assertEquals(0, answer("send_verify_code").meta.errCode);
        String code = server.sentCode(PHONE);
        // Picks a code that must differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000. This yields 10001.
        game.sendToSdk("user-codelogin", 3, map("phone", PHONE, "code", code.equals("000000") ? "111111" : "000000"));
        assertError(answer("user-codelogin", 1), 10001);
        game.sendToSdk("user-codelogin", 4, map("phone", PHONE, "code", code));
        Action codeLogin = answer("user-codelogin", 2);
        assertSuccess(codeLogin);
        assertEquals("app-code", codeLogin.extra.get("tp"));

        // A fresh code for the mobile-login action. It logs into the same account as the code
        // login, but with tp "app-mobile".
        game.sendToSdk("send_verify_code", 5, map("phone", PHONE));
        answer("send_verify_code", 1);
        game.sendToSdk("user-mobile-login", 6, map("phone", PHONE, "code", server.sentCode(PHONE)));
        Action mobile = answer("user-mobile-login");
        assertEquals("app-mobile", mobile.extra.get("tp"));
        assertEquals(codeLogin.extra.get("uniqueId"), mobile.extra.get("uniqueId"));
    }

    @Test
    public void userInfoIsTheStoredUser() {
        startGame();
        // Before any login there is no stored user, so the request fails with 10048 and still
        // echoes tag 7.
        game.sendToSdk("user-getuserinfo", 7, null);
        Action none = answer("user-getuserinfo");
        assertEquals(7, none.tag);
        assertError(none, 10048);

        String uniqueId = visitorLogin();
        game.sendToSdk("user-getuserinfo", 8, null);
        assertEquals(uniqueId, answer("user-getuserinfo", 1).extra.get("uniqueId"));
    }

    @Test
    public void loginDialogLogsInTheWayChosen() {
        startGame();
        String codeBook = AppSDK.getInstance().getCodeConfig().CodeBook;
        // A blank CodeBook makes the dialog request fail with a toast and no dialog. The original
        // value is restored before the dialog is tried again.
        AppSDK.getInstance().getCodeConfig().CodeBook = "";
        game.sendToSdk("user_login_show_dialog", 3, map());
        assertEquals("游戏初始化失败,请检测网络", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        AppSDK.getInstance().getCodeConfig().CodeBook = codeBook;
        game.sendToSdk("user_login_show_dialog", 3, map());
        Dialog dialog = ShadowDialog.getLatestDialog();
        click("游客登录");
        Action answer = answer("user_login_show_dialog");
        assertSuccess(answer);
        assertEquals(3, answer.tag);
        // Choosing a login method closes the dialog and clears the UserLogin flag.
        assertFalse(dialog.isShowing());
        assertFalse(UserLogin.isLoginDialogShow);

        // With a user now stored, a second dialog request is answered with the same uniqueId.
        game.sendToSdk("user_login_show_dialog", 4, map());
        assertEquals(answer.extra.get("uniqueId"), answer("user_login_show_dialog", 1).extra.get("uniqueId"));
    }

    @Test
    public void huaweiInTheDialogAnswersItAndItsFailureReopensIt() {
        startGame();
        // The native message sets the flag from a boolean. A non-boolean value such as "no" leaves
        // it unchanged, so it is reset by hand before the dialog test.
        sendNative("native-set-login-dialog-show", 0, map("dialogShow", true), 0);
        assertTrue(UserLogin.isLoginDialogShow);
        sendNative("native-set-login-dialog-show", 0, map("dialogShow", "no"), 0);
        assertTrue(UserLogin.isLoginDialogShow);
        UserLogin.isLoginDialogShow = false;

        game.sendToSdk("user_login_show_dialog", 2, map());
        Dialog first = ShadowDialog.getLatestDialog();
        // A Huawei sign-in failure with code -3, replied while the dialog is open, replaces the
        // dialog with a new showing one. It also toasts the code.
        sendNative("replay-hw-getcode", 0, null, -3);
        assertNotEquals(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("native failed -3", ShadowToast.getTextOfLatestToast());

        // With an account already signed in, the Huawei button answers the dialog request itself,
        // and no hw-getcode answer is sent.
        AccountAuthManager.signedInAccount = new AuthAccount("Player", "auth-1");
        click("华为登录");
        assertSuccess(answer("user_login_show_dialog"));
        assertTrue(answers("hw-getcode").isEmpty());
    }

    @Test
    public void phoneDialogSendsTheCodeAndLogsIn() {
        startGame();
        game.sendToSdk("user-mobile-login-dialog-show", 4, map());
        List<EditText> fields = fields();
        fields.get(0).setText(PHONE);
        click("获取验证码");
        // The code request goes to the server asynchronously, so the test waits until a code for
        // PHONE has been recorded.
        await(() -> server.sentCode(PHONE) != null);
        fields.get(1).setText(server.sentCode(PHONE));
        click("登录");
        assertSuccess(answer("user-mobile-login-dialog-show"));
    }

    @Test
    public void oneKeyLogsInAndItsFailuresFallBackToThePhoneDialog() {
        startGame();
        game.sendToSdk("start_onekey_auth", 1, map());
        // The game request is forwarded to native with the same tag.
        assertEquals(1, nativeMessage("native-start-onekey-auth", 0).tag);
        sendNative("native-reply-start-onekey-auth", 1, map("token", "onekey-1"), 0);
        assertSuccess(answer("start_onekey_auth"));
        // An error reply code, here 10026, is passed to the game unchanged.
        sendNative("native-reply-start-onekey-auth", 2, null, 10026);
        assertError(answer("start_onekey_auth", 1), 10026);

        // Removing the stored user makes the dialog show its login choices instead of answering at
        // once.
        Utils.removeObjectByKey(CommonConst.CONST_KEY_USER_INFO);
        game.sendToSdk("user_login_show_dialog", 3, map());
        click("一键登录");
        nativeMessage("native-start-onekey-auth", 1);
        // One-key failure 10029 opens the phone dialog with two fields, no back button and a
        // button for other login methods.
        sendNative("native-reply-start-onekey-auth", 3, null, 10029);
        assertEquals(2, fields().size());
        assertNull(button("返回"));
        assertNotNull(button("其他方式登录"));
        AppSDK.getInstance().getLoginConfig().setShowBack(true);
    }

    @Test
    public void wechatCodeLogsInOrOnlyGetsTheUserInfo() {
        startGame();
        game.sendToSdk("wx-getcode", 2, map());
        nativeMessage("native-wx-getcode", 0);
        sendNative("native-reply-wx-getcode", 2, map("code", "wx-1"), 0);
        assertSuccess(answer("wx-getcode"));

        game.sendToSdk("sdk-sync-wx-userinfo", 3, null);
        // sdk-sync-wx-userinfo asks native for a code with noLogin "1". The reply returns a
        // nickName without logging in, so wx-getcode keeps a single answer.
        Action ask = nativeMessage("native-wx-getcode", 1);
        assertEquals("1", ask.extra.get("noLogin"));
        sendNative("native-reply-wx-getcode", 3, map("code", "wx-1", "noLogin", "1"), 0);
        assertNotNull(answer("sdk-sync-wx-userinfo").extra.get("nickName"));
        assertEquals(1, answers("wx-getcode").size());

        // An error reply with no earlier request still answers wx-getcode, with the native code 5.
        sendNative("native-reply-wx-getcode", 4, map(), 5);
        assertError(answer("wx-getcode", 1), 5);
    }

    @Test
    public void qqCodeLogsIn() {
        startGame();
        game.sendToSdk("qq_login", 2, map());
        nativeMessage("native-req-action-qq-login-code", 0);
        sendNative("native-reply-action-qq-login-code", 2, map("code", "qq-1"), 0);
        Action answer = answer("qq_login");
        assertSuccess(answer);
        assertEquals("app-qq", answer.extra.get("tp"));
        // A failed QQ reply answers qq_login with the native error code 7.
        sendNative("native-reply-action-qq-login-code", 3, null, 7);
        assertError(answer("qq_login", 1), 7);
    }

    @Test
    public void channelRepliesLogInUnderTheChannelsAction() {
        startGame();
        // Each row is the game action, the native request it should send, and the native reply
        // that completes the login.
        String[][] channels = {{"oppo-getcode", "native-oppo-getcode", "native-reply-oppo-getcode"},
                {"vivo-getcode", "native-vivo-getcode", "native-reply-vivo-getcode"},
                {"xiaomi-getcode", "native-xiaomi-getcode", "native-reply-xiaomi-getcode"},
                {"douyin-getcode", "native-req-action-douyin-login-code", "native-reply-action-douyin-login-code"}};
        for (String[] channel : channels) {
            game.sendToSdk(channel[0], 1, map());
            nativeMessage(channel[1], 0);
            sendNative(channel[2], 1, map("code", channel[0]), 0);
            assertSuccess(answer(channel[0]));
        }
        // A TapTap reply is sent with no game request, and it is still answered under
        // taptap-getcode.
        sendNative("native-reply-action-tap-login-code", 2, map("code", "tap"), 0);
        assertSuccess(answer("taptap-getcode"));
        sendNative("native-reply-vivo-getcode", 3, null, 9);
        assertError(answer("vivo-getcode", 1), 9);

        game.sendToSdk("user_login_show_dialog", 4, map());
        answer("user_login_show_dialog");
        // After the dialog request has been answered, an oppo info reply with code 0 answers the
        // dialog request a second time, with success.
        sendNative("sdk-get-oppo-info-try-reply", 0, null, 0);
        assertSuccess(answer("user_login_show_dialog", 1));
    }

    @Test
    public void facebookReplyLogsInOrAnswersTheError() {
        startGame();
        game.sendToSdk("user-facebook-login", 5, map());
        nativeMessage("native-user-facebook-login-req", 0);
        sendNative("native-user-facebook-login-reply", 5, map("token", "fb-token"), 0);
        assertSuccess(answer("user-facebook-login"));
        sendNative("native-user-facebook-login-reply", 6, null, 9);
        Action failed = answer("user-facebook-login", 1);
        assertError(failed, 9);
        // A failed Facebook reply gets an errMsg that embeds the native code.
        assertEquals("native failed 9", failed.meta.errMsg);
    }

    @Test
    public void realNameAnswersTheRememberedLoginAndCancelReopensTheDialog() {
        startGame();
        game.sendToSdk("user_login_show_dialog", 8, map());
        click("游客登录");
        answer("user_login_show_dialog");

        // Real-name success answers the remembered dialog request again with its tag 8. The answer
        // carries realName true and the sent map as addictionConfig, and the stored user is marked
        // as real-named.
        sendNative("real-name-success", 0, map("age", 20), 0);
        Action answer = answer("user_login_show_dialog", 1);
        assertEquals(8, answer.tag);
        assertEquals(true, answer.extra.get("realName"));
        assertEquals(map("age", 20), answer.extra.get("addictionConfig"));
        assertTrue(Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class).realName);

        // Cancelling real-name removes the stored user and reopens the login dialog.
        sendNative("cancel-real-name", 0, null, 0);
        assertNull(Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class));
        assertNotNull(button("游客登录"));
    }
}
