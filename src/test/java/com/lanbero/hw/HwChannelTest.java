/*
 * Robolectric tests drive a game activity through the SDK's Huawei channel. They cover game start
 * and update checks, the floating buoy, account sign-in, in-app payment, role reporting, logout
 * and rewarded ads. Before startGame, each test sets public static fields on the Huawei classes
 * (JosApps, Iap, RewardAd, AccountAuthManager, PlayersClient, HwAds) so that the SDK's calls meet
 * the chosen outcome. The tests then check the answers sent back to the game, native messages,
 * toasts, dialogs and the request bodies the test server records. HMS tasks post their listeners
 * to the main looper, so most asynchronous results are polled with await rather than asserted at
 * once.
 */
package com.lanbero.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.iap.HwCashierActivity;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.HwSignInActivity;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.lanbero.SdkTestBase;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.request.api.UrlConst;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class HwChannelTest extends SdkTestBase {
    /**
     * Placement map from the SDK's ad config, read when the test instance is built. The ad tests
     * clear it and then poll it for entries that appear during game start.
     */
    private final Map<String, AdData> ads = AppSDK.getInstance().getAdConfig().getAdDataMap();

    @Test
    public void startAnswersGameInit() {
        startGame();
        // A game-init answer whose meta is null is what these tests treat as success; failures
        // carry a meta with an errCode.
        assertNull(answer("game-init").meta);
    }

    @Test
    public void initFailureAnswersMinusOneAndToasts() {
        // The init failure code is set before start, so the first init call fails. The SDK is
        // expected to answer -1 and show a network-error toast.
        JosApps.initFailureCode = 7002;
        startGame();
        assertEquals(-1, answer("game-init").meta.errCode);
        assertEquals("网络异常,请重启游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initNeedingHmsUpgradeTriesAgain() {
        // This code fails only the first init. It is cleared after create(), so the retry made
        // during start and resume succeeds. Two game-init answers follow: index 0 with -1 and the
        // upgrade toast, then index 1 as a success with the buoy shown.
        JosApps.initFailureCode = 907135003;
        controller.create();
        JosApps.initFailureCode = 0;
        game = controller.start().postCreate(null).resume().visible().get();
        assertEquals(-1, answer("game-init").meta.errCode);
        assertEquals("请升级华为组件", ShadowToast.getTextOfLatestToast());
        assertNull(answer("game-init", 1).meta);
        assertTrue(BuoyClient.floatWindowShown);
    }

    @Test
    public void nonCompulsoryUpdateReleasesGameInitOnNextResume() {
        // An upgrade info built with 0 is the optional case here. Its dialog holds game-init back,
        // and the next pause/resume releases it.
        JosApps.upgradeInfo = new ApkUpgradeInfo(0);
        startGame();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(answers("game-init").isEmpty());
        controller.pause().resume();
        assertNull(answer("game-init").meta);
    }

    @Test
    public void compulsoryUpdateHoldsGameInit() {
        // Built with 1, the update is compulsory: even after pause/resume and a drained main
        // looper, no game-init answer may appear.
        JosApps.upgradeInfo = new ApkUpgradeInfo(1);
        startGame();
        await(() -> ShadowDialog.getLatestDialog() != null);
        controller.pause().resume();
        // Runs every task posted to the main looper, so a late game-init answer would be caught by
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers("game-init").isEmpty());
    }

    @Test
    public void updateButtonStatus100ReleasesGameInitAtOnce() {
        JosApps.upgradeInfo = new ApkUpgradeInfo(1);
        // With updateButtonStatus 100, the SDK answers at once and never opens the update dialog,
        // even though the update is compulsory.
        JosApps.updateButtonStatus = 100;
        startGame();
        assertNull(answer("game-init").meta);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedUpdateCheckReleasesGameInit() {
        // A failed update check must not block the game; game-init is still answered with success.
        JosApps.updateFailStatus = 6;
        startGame();
        assertNull(answer("game-init").meta);
        // A second path: a store error is set and native-hw-init is dispatched straight into
        // ActionCenter. That yields a second successful answer at index 1.
        JosApps.updateStoreError = 1;
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-hw-init", 0, map()));
        assertNull(answer("game-init", 1).meta);
    }

    @Test
    public void buoyShownOnResumeHiddenOnPause() {
        startGame();
        // The buoy must be up after start so that the pause/resume toggling below is meaningful.
        answer("game-init");
        controller.pause();
        assertFalse(BuoyClient.floatWindowShown);
        controller.resume();
        assertTrue(BuoyClient.floatWindowShown);
    }

    @Test
    public void hwGetcodeSilentSignInLogsInAndUploadsOwnedPurchases() throws Exception {
        // A signed-in account is placed before start, so hw-getcode signs in silently and no
        // sign-in activity is started.
        signIn();
        // An owned purchase in Iap makes the SDK upload it after login. Its token is what the
        // upload body is searched for.
        Iap.ownedPurchases.add(purchase("gem", "tok-login"));
        startGame();
        game.sendToSdk("hw-getcode", 5, map());
        Action login = answer("hw-getcode");
        assertEquals(0, login.meta.errCode);
        assertEquals("app-huawei-apk", login.extra.get("tp"));
        assertEquals(AppSDK.getInstance().getUserMessage().uniqueId, login.extra.get("uniqueId"));
        // The login request body carries the account's code from signIn.
        assertTrue(last(server.bodies(UrlConst.PATH_USER_LOGIN)).contains("code-alice"));
        // The order upload runs after login on its own schedule, so the test polls the recorded
        // bodies instead of reading them once.
        await(() -> server.bodies(UrlConst.PATH_HW_ORDER_UPLOAD).toString().contains("tok-login"));
    }

    @Test
    public void hwGetcodeExplicitSignIn() {
        startGame();
        game.sendToSdk("hw-getcode", 6, map());
        // No account is set, so the SDK starts the sign-in activity for result, and deliver feeds
        // that activity's result back.
        deliver(HwSignInActivity.class, startedForResult());
        assertEquals(0, answer("hw-getcode").meta.errCode);
        assertNotNull(AccountAuthManager.signedInAccount);
    }

    @Test
    public void explicitSignInFailuresAnswerHwGetcodeWithErrors() throws Exception {
        startGame();
        // A sign-in result whose JSON status has statusCode 2012, used as the refused case.
        String refused = new JSONObject().put("status", new JSONObject().put("statusCode", 2012)).toString();
        // Three bad results: no intent, an empty intent, and the refused one. The expected codes
        // are -2 - i, so i = 0, 1, 2 gives -2, -3 and -4.
        Intent[] results = {null, new Intent(), new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", refused)};
        for (int i = 0; i < results.length; i++) {
            game.sendToSdk("hw-getcode", i, map());
            shadowOf(game).receiveResult(startedForResult(), Activity.RESULT_OK, results[i]);
            // Advances the main looper by 200 ms so any delayed handling of the result runs before
            // the answer is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(-2 - i, answer("hw-getcode", i).meta.errCode);
        }
    }

    @Test
    public void payUnpaidThenPaid() {
        signIn();
        startGame();
        // Iap.paid is still false, so the cashier returns 60000 and the native pay reply carries
        // that code. The second request, made after paid is set, returns 0.
        sendNative("native-hw-pay-req", 8, map("productId", "gem", "orderId", "o-8", "money", 6), 0);
        deliver(HwCashierActivity.class, startedForResult());
        assertEquals(60000, nativeMessage("native-hw-pay-reply", 0).meta.errCode);
        Iap.paid = true;
        sendNative("native-hw-pay-req", 9, map("productId", "gem", "orderId", "o-9", "money", 6), 0);
        deliver(HwCashierActivity.class, startedForResult());
        Action reply = nativeMessage("native-hw-pay-reply", 1);
        // The reply echoes the tag of the request it answers, here 9 from the second pay request.
        assertEquals(9, reply.tag);
        assertEquals(0, reply.meta.errCode);
        // The pay_state values logged for both attempts must all be present, including the result
        // code of each cashier run.
        assertTrue(payStates().containsAll(List.of("hw_pay_init", "hw_env_ready", "hw_pay_intent_ready",
                "hw_pay_activity_result_60000", "hw_pay_activity_result_0", "paysuccess")));
        // The last applog for payment describes the successful order o-9 and its money.
        Action applog = last(nativeMessages("native-applog-pay"));
        assertEquals("o-9", applog.extra.get("orderId"));
        assertEquals(6, applog.extra.get("money"));
        assertEquals(true, applog.extra.get("state"));
    }

    @Test
    public void payNotSignedInGives60050AndStartsSignIn() {
        startGame();
        sendNative("native-hw-pay-req", 3, map("productId", "gem", "orderId", "o-3", "money", 6), 0);
        assertEquals(60050, nativeMessage("native-hw-pay-reply", 0).meta.errCode);
        assertEquals(HwSignInActivity.class.getName(), startedForResult().getComponent().getClassName());
    }

    @Test
    public void payOwnedProductGives60051AndUploadsOwnedPurchases() throws Exception {
        // The product is already owned, so pay replies 60051 and the owned purchase token is
        // uploaded asynchronously.
        signIn();
        Iap.ownedPurchases.add(purchase("gem", "tok-owned"));
        startGame();
        sendNative("native-hw-pay-req", 4, map("productId", "gem", "orderId", "o-4", "money", 6), 0);
        deliver(HwCashierActivity.class, startedForResult());
        assertEquals(60051, nativeMessage("native-hw-pay-reply", 0).meta.errCode);
        await(() -> server.bodies(UrlConst.PATH_HW_ORDER_UPLOAD).toString().contains("tok-owned"));
    }

    @Test
    public void gameInfoSavesRoleWithStoredUniqueId() {
        signIn();
        // Cleared so that await below waits for the role saved by this request, not an earlier
        // one.
        PlayersClient.savedRole = null;
        startGame();
        // Stored after start and before the request. The saved role id is expected to be this
        // stored uniqueId, "u-role", while name and server come from the request.
        Utils.saveObjectByKey(CommonConst.CONST_KEY_SDK_INFO, new CombSdkInfo("u-role"));
        game.sendToSdk("sdk-get-game-info", 2, map("roleName", "Hero", "realmId", "s1", "realmName", "Server 1"));
        await(() -> PlayersClient.savedRole != null);
        PlayerRoleInfo role = PlayersClient.savedRole;
        assertEquals("u-role", role.getRoleId());
        assertEquals("Hero", role.getRoleName());
        assertEquals("s1", role.getServerId());
        assertEquals("Server 1", role.getServerName());
    }

    @Test
    public void logoutRemovesUserSignsOutAndAnswers() {
        signIn();
        startGame();
        // Stored user info gives logout something to remove, and its removal shows up as
        // getUserMessage() returning null.
        Utils.saveObjectByKey(CommonConst.CONST_KEY_USER_INFO, new UserInfo());
        game.sendToSdk("user-logout", 4, null);
        assertEquals(0, answer("user-logout").meta.errCode);
        assertNull(AppSDK.getInstance().getUserMessage());
        assertNull(AccountAuthManager.signedInAccount);
    }

    @Test
    public void twoBackPressesWithin1500MsSignOut() {
        signIn();
        startGame();
        Utils.saveObjectByKey(CommonConst.CONST_KEY_USER_INFO, new UserInfo());
        // The same back event is sent twice with no time advanced. The first press keeps the
        // account signed in; the second signs out and clears the user.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNotNull(AccountAuthManager.signedInAccount);
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(AccountAuthManager.signedInAccount);
        assertNull(AppSDK.getInstance().getUserMessage());
    }

    @Test
    public void gameInitFillsPlacementMap() {
        // Resetting the init flag and emptying the map lets the test see both being done again
        // during start.
        HwAds.initialized = false;
        ads.clear();
        startGame();
        // Both placements must appear. reward_video gets a Huawei id starting with "hw", and
        // no_hw_video gets none.
        await(() -> ads.containsKey("reward_video") && ads.containsKey("no_hw_video"));
        assertTrue(HwAds.initialized);
        assertTrue(ads.get("reward_video").getHuaWeiAdId().startsWith("hw"));
        assertNull(ads.get("no_hw_video").getHuaWeiAdId());
    }

    @Test
    public void preloadAdLoads() {
        startAds();
        game.sendToSdk("preload_ad", 4, map("placementId", "reward_video"));
        // A successful preload gives exactly two answers: yh_startLoad, then yh_loadSuccess.
        await(() -> answers("preload_ad").size() == 2);
        assertEquals(List.of("yh_startLoad", "yh_loadSuccess"), callbacks("preload_ad"));
    }

    @Test
    public void preloadAdFailures() throws Exception {
        // Load error 3 reaches the game as yh_loadFailed with errCode 3 in its Base64 param. A
        // placement without a Huawei id fails with -999 instead.
        RewardAd.loadErrorCode = 3;
        startAds();
        game.sendToSdk("preload_ad", 4, map("placementId", "reward_video"));
        Action failed = answer("preload_ad", 1);
        assertEquals("yh_loadFailed", failed.extra.get("callbackName"));
        assertEquals(3, paramCode(failed));
        game.sendToSdk("preload_ad", 5, map("placementId", "no_hw_video"));
        Action noId = answer("preload_ad", 2);
        assertEquals("yh_loadFailed", noId.extra.get("callbackName"));
        assertEquals(-999, paramCode(noId));
    }

    @Test
    public void showAdPlaysLoadedAd() {
        startAds();
        game.sendToSdk("preload_ad", 4, map("placementId", "reward_video"));
        // Showing needs a finished load, so the test waits for yh_loadSuccess before sending
        // show_ad.
        await(() -> callbacks("preload_ad").contains("yh_loadSuccess"));
        game.sendToSdk("show_ad", 6, map("placementId", "reward_video"));
        // A full show gives five answers in a fixed order, ending with yh_adClose.
        await(() -> answers("show_ad").size() == 5);
        assertEquals(List.of("yh_ready_show", "yh_adStart", "yh_adReward", "yh_adFinish", "yh_adClose"),
                callbacks("show_ad"));
    }

    @Test
    public void showAdNotLoadedOrWithoutHuaweiId() throws Exception {
        startAds();
        // show_ad is sent with no preload, so playback fails with 10142. The placement without a
        // Huawei id fails with -999.
        game.sendToSdk("show_ad", 6, map("placementId", "reward_video"));
        Action notLoaded = answer("show_ad", 0);
        assertEquals("yh_adPlayError", notLoaded.extra.get("callbackName"));
        assertEquals(10142, paramCode(notLoaded));
        game.sendToSdk("show_ad", 7, map("placementId", "no_hw_video"));
        Action noId = answer("show_ad", 1);
        assertEquals("yh_adPlayError", noId.extra.get("callbackName"));
        assertEquals(-999, paramCode(noId));
    }

    /**
     * Puts a signed-in account in place so the SDK's silent sign-in succeeds. Its second argument
     * is the code later expected in the login request body.
     */
    private static void signIn() {
        AccountAuthManager.signedInAccount = new AuthAccount("Alice", "code-alice");
    }

    /**
     * Purchase JSON with productId and purchaseToken, in the form the tests add to
     * Iap.ownedPurchases.
     */
    private static String purchase(String productId, String token) throws Exception {
        return new JSONObject().put("productId", productId).put("purchaseToken", token).toString();
    }

    private static <T> T last(List<T> list) {
        // Returns null for an empty list, so callers can use it before anything has been recorded.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Polls until the game has started an activity for result, then takes that intent once. The
     * one-slot array keeps it across lambda calls, and the null check stops a later poll from
     * taking a second intent.
     */
    private Intent startedForResult() {
        Intent[] next = new Intent[1];
        await(() -> {
            if (next[0] == null && shadowOf(game).peekNextStartedActivityForResult() != null) {
                next[0] = shadowOf(game).getNextStartedActivityForResult().intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Runs the stand-in activity the intent starts and hands its result to the game. */
    private void deliver(Class<? extends Activity> screen, Intent next) {
        Activity done = Robolectric.buildActivity(screen, next).create().get();
        shadowOf(game).receiveResult(next, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /**
     * Collects, in log order, the pay_state of each sdk_c_pay event among the native htlog
     * messages; other event names are skipped.
     */
    private static List<Object> payStates() {
        List<Object> states = new ArrayList<>();
        for (Action action : nativeMessages("native-htlog")) {
            HTLog log = (HTLog) action.extra.get("htlog");
            if ("sdk_c_pay".equals(log.eventName)) {
                states.add(log.extra.get("pay_state"));
            }
        }
        return states;
    }

    private void startAds() {
        startGame();
        // Placements are filled asynchronously during start, so ad tests wait until no_hw_video
        // exists before requesting ads.
        await(() -> ads.containsKey("no_hw_video"));
    }

    /**
     * The callbackName of each answer under this name, in the order answered.
     */
    private List<Object> callbacks(String name) {
        List<Object> names = new ArrayList<>();
        for (Action action : answers(name)) {
            names.add(action.extra.get("callbackName"));
        }
        return names;
    }

    /**
     * The param extra is Base64 of UTF-8 JSON. Its errCode field is the code the ad callback
     * reports.
     */
    private static int paramCode(Action action) throws Exception {
        byte[] json = Base64.getDecoder().decode((String) action.extra.get("param"));
        return new JSONObject(new String(json, StandardCharsets.UTF_8)).getInt("errCode");
    }
}
