/*
 * Checks core SDK pieces against the running game server. The report calls in RequestUtils post
 * the stored id records and config values; HTLogUtils turns each helper call into one native-htlog
 * message; SafeMap converts values and falls back to defaults; ActionResponse keeps one instance
 * per class; and EasyHttp reports server errors and gives no callback once its Activity is
 * destroyed. Each server check counts the bodies already received on a path, triggers the report,
 * waits for one more body and parses the latest.
 */
package com.lanbero.gamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanbero.SdkTestBase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.RequestUtils;
import com.lanbero.gamesdk.common.request.api.UrlConst;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreTest extends SdkTestBase {
    /**
     * Overrides replyActionToNative to keep the action it is given, so a test can inspect what a
     * helper sends without the native side.
     */
    public static class Hook extends ActionResponse {
        Action replied;

        public Hook() throws SingletonException {
        }

        @Override
        public void registerAction() {
        }

        @Override
        public void replyActionToNative(Action action) {
            replied = action;
        }
    }

    @Test
    public void reportsReachServerWithStoredRecords() throws Exception {
        startGame();
        // These two records are what the report calls read as uniqueId and envUniqueId.
        Utils.saveObjectByKey(CommonConst.CONST_KEY_SDK_INFO, new CombSdkInfo("u-core"));
        Utils.saveObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO, new EnvCombSdkInfo("e-core"));

        JSONObject error = posted(UrlConst.PATH_GAME_UPLOAD_INFO, () -> RequestUtils.upLoadGameErrorInfo(
                new Action("error", 0, map("androidMsg", "boom", "content", "stack"))));
        // gameId 1001 comes from the config that ExampleGameActivity passed to init.
        assertEquals("boom stack 1001", error.get("androidMsg") + " " + error.get("content") + " " + error.get("gameId"));

        JSONObject loaded = posted(UrlConst.PATH_GAME_LOGIN_SUCCESS, RequestUtils::upLoadGameLoadSuccess);
        // combGameId is the config's 2001 and subGameId is its GameID 1001.
        assertEquals("u-core e-core 2001 1001 " + game.getPackageName(), loaded.get("uniqueId") + " "
                + loaded.get("envUniqueId") + " " + loaded.get("combGameId") + " " + loaded.get("subGameId")
                + " " + loaded.get("packageName"));

        JSONObject info = posted(UrlConst.PATH_APP_LOG_URL, () -> RequestUtils.upLoadInfo(
                new Action("log", 0, map("step", "lobby"))));
        // The upload swaps the fields: the envUniqueId record e-core is sent as uniqueId and the
        // uniqueId record u-core as userId, and the log's step is wrapped in a logs array.
        assertEquals("e-core u-core lobby match-1 1001", info.get("uniqueId") + " " + info.get("userId") + " "
                + info.getJSONArray("logs").getJSONObject(0).get("step") + " "
                + info.get("activeLoginMatchId") + " " + info.get("gameId"));

        JSONObject order = posted(UrlConst.PATH_HW_ORDER_UPLOAD, () -> RequestUtils.uploadHuaweiOrder(List.of("p-1")));
        assertEquals("u-core 2001 p-1", order.get("uniqueId") + " " + order.get("combGameId") + " "
                + order.getJSONArray("notifyItems").get(0));
        // The success event is logged only after the upload's answer arrives, so the test waits
        // for it; the start event must already be there.
        await(() -> events().contains("hw_order_upload_success"));
        assertTrue(events().contains("hw_order_upload"));

        // Nothing listens on port 1, so the next upload fails and the fail event is logged.
        AppSDK.getInstance().getAppSDKConfig().serverHost = "http://127.0.0.1:1";
        RequestUtils.uploadHuaweiOrder(List.of("p-2"));
        await(() -> events().contains("hw_order_upload_fail"));
    }

    @Test
    public void htlogCallsReachNativeSide() throws Exception {
        startGame();
        // startGame may already have logged events, so only the messages after this count are
        // checked.
        int before = nativeMessages("native-htlog").size();
        HashMap<String, Object> property = new HashMap<>(map("p", 1));
        HTLogUtils.htLogEvent("ev_a", new HashMap<>(map("a", 1)), property);
        HTLogUtils.htLogEventWithProperty("ev_b", "b", "2");
        HTLogUtils.htLogAddUserProperty("c", 3);
        HTLogUtils.htLogSetUserProperty("d", 4L);
        HTLogUtils.htLogSetOnceUserProperty("e", 5L);
        HTLogUtils.htLogSetOnceUserProperty("f", "6");
        HTLogUtils.htLogSetOnceUserPropertyMap(new HashMap<>(map("g", 7)));
        List<String> got = new ArrayList<>();
        // The seven calls produce exactly seven messages, in call order; track events carry a name
        // and user-property calls carry none.
        for (Action action : nativeMessages("native-htlog").subList(before, before + 7)) {
            HTLog log = (HTLog) action.extra.get("htlog");
            got.add(log.eventType + " " + log.eventName + " " + log.extra);
        }
        assertEquals(List.of("track ev_a {a=1}", "track ev_b {b=2}", "user_add null {c=3}", "user_set null {d=4}",
                "user_setOnce null {e=5}", "user_setOnce null {f=6}", "user_setOnce null {g=7}"), got);
        // assertSame shows that the property map reaches the native side as the same object, not a
        // copy.
        assertSame(property, ((HTLog) nativeMessage("native-htlog", before).extra.get("htlog")).property);

        Hook hook = ActionResponse.getInstance(Hook.class);
        HTLogUtils.htlogHook(hook);
        // htlogHook replies through the given response rather than the game's native side.
        HTLog log = (HTLog) hook.replied.extra.get("htlog");
        assertEquals("native-htlog track sdk_hook", hook.replied.action + " " + log.eventType + " " + log.eventName);
    }

    @Test
    public void safeMapFallsBackToDefaultAndConvertsJsonNumbers() {
        // objectToMap turns the map into its JSON form, so the checks below see the numbers as
        // JSON converts them.
        Map<String, Object> json = Utils.objectToMap(map("n", 2, "s", "x"));
        assertEquals("d", SafeMap.transformTo(null, "s", "d"));
        assertEquals("d", SafeMap.transformTo(json, "missing", "d"));
        // The default's type decides the result: a string value with an Integer default returns
        // the default 9, while n gives 2 as an Integer or as a Long.
        assertEquals(Integer.valueOf(9), SafeMap.transformTo(json, "s", 9));
        assertEquals("x", SafeMap.transformTo(json, "s", ""));
        assertEquals(Integer.valueOf(2), SafeMap.transformTo(json, "n", 0));
        assertEquals(Long.valueOf(2), SafeMap.transformTo(json, "n", 0L));
    }

    @Test
    public void actionResponseIsOnePerClass() throws Exception {
        assertSame(ActionResponse.getInstance(GameNative.class), ActionResponse.getInstance(GameNative.class));
        // A second direct construction throws, even though getInstance has already created one.
        assertThrows(ActionResponse.SingletonException.class, GameNative::new);
    }

    @Test
    public void easyHttpFailures() {
        startGame();
        List<String> outcomes = new ArrayList<>();
        // The server's error message becomes the exception message, here gameId required.
        post(game, UrlConst.PATH_CODE_BOOK, "{}", outcomes);
        await(() -> outcomes.size() == 1);
        assertEquals("gameId required", outcomes.get(0));
        post(game, "/no/such/path", "{}", outcomes);
        await(() -> outcomes.size() == 2);
        // An unknown path fails with a message containing the HTTP status 404.
        assertTrue(outcomes.get(1).contains("404"));

        int sent = server.bodies(UrlConst.PATH_CODE_BOOK).size();
        post(game, UrlConst.PATH_CODE_BOOK, "{\"gameId\":\"1001\"}", outcomes);
        // The request has been sent, and then the Activity is destroyed before any reply can be
        // handled.
        controller.pause().stop().destroy();
        game = null;
        await(() -> server.bodies(UrlConst.PATH_CODE_BOOK).size() > sent);
        long end = System.currentTimeMillis() + 500;
        // Waits 500 ms after the server has the body, so a late callback would have time to run.
        // The count still being 2 shows no callback arrived.
        await(() -> System.currentTimeMillis() > end);
        assertEquals(2, outcomes.size());
    }

    private static JSONObject posted(String path, Runnable report) throws Exception {
        int sent = server.bodies(path).size();
        report.run();
        await(() -> server.bodies(path).size() > sent);
        List<String> bodies = server.bodies(path);
        // Parses the newest body, which the wait above shows was posted after report ran.
        return new JSONObject(bodies.get(bodies.size() - 1));
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (Action action : nativeMessages("native-htlog")) {
            names.add(((HTLog) action.extra.get("htlog")).eventName);
        }
        return names;
    }

    private static void post(Activity lifecycle, String path, String json, List<String> outcomes) {
        // A lambda implements the api with the given path, so any path can be requested.
        EasyHttp.post(lifecycle).api(() -> path).json(json).request(new OnHttpListener<HttpData<Object>>() {
            @Override
            public void onSucceed(HttpData<Object> result) {
                outcomes.add("ok");
            }

            @Override
            public void onFail(Exception e) {
                outcomes.add(e.getMessage());
            }
        });
    }
}
