/*
 * A Robolectric test base. One game server is started for the run. Before each test it resets the
 * static state of the hms library classes, UserLogin and the HW responses, registers GameNative as
 * the native side, and builds a controller for ExampleGameActivity aimed at the server's port.
 * Tests call startGame, then send requests and wait with await, answer and nativeMessage; these
 * run the main looper because HTTP replies arrive on a background thread. After each test, a game
 * that was started is torn down.
 */
package com.lanbero;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.account.AccountAuthManager;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.hw.HWActionResponse;
import com.lanbero.hw.HWAdActionResponse;
import com.lanbero.user.UserLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * Starts the game-server stand-in once, and for each test a game Activity (the README's example)
 * with fresh stand-in state; the game's native side is played by GameNative.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static and created only while still null, so test classes that run in the same JVM share one
     * server.
     */
    protected static GameServer server;
    protected ActivityController<ExampleGameActivity> controller;
    protected ExampleGameActivity game;

    /** The game's own native side: keeps every message sent to it. */
    public static class GameNative extends ActionResponse {
        /**
         * Static, so it holds messages across instances; resetAndCreateGame clears it before each
         * test.
         */
        static final List<Action> received = new ArrayList<>();

        /**
         * Created through ActionResponse.getInstance. Constructing it directly a second time
         * throws SingletonException, as CoreTest checks.
         */
        public GameNative() throws SingletonException {
        }

        @Override
        public void registerAction() {
            // Only the names listed here are captured; a message under any other name never
            // reaches received.
            for (String name : new String[]{"native-htlog", "native-applog-pay", "native-hw-pay-reply",
                    "replay-hw-support-reply", "native-wx-getcode", "native-req-action-qq-login-code",
                    "native-start-onekey-auth", "native-oppo-getcode", "native-vivo-getcode",
                    "native-xiaomi-getcode", "native-req-action-douyin-login-code",
                    "native-user-facebook-login-req"}) {
                ActionCenter.getInstance().addAction(name, this);
            }
        }

        @Override
        public void onNativeAction(Action action) {
            received.add(action);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = GameServer.start(0);
        }
    }

    @Before
    public void resetAndCreateGame() throws Exception {
        // The hms classes keep their state in static fields, so each one is set back to its
        // initial value to keep one test's state out of the next.
        AccountAuthManager.signedInAccount = null;
        JosApps.initFailureCode = 0;
        JosApps.upgradeInfo = null;
        JosApps.updateButtonStatus = -1;
        JosApps.updateFailStatus = 0;
        JosApps.updateStoreError = 0;
        Iap.paid = false;
        Iap.ownedPurchases.clear();
        RewardAd.loadErrorCode = 0;
        UserLogin.isLoginDialogShow = false;
        UserLogin.remLoginAction = null;
        UserLogin.mLoginCheckAction = null;
        // sDialog is private, so reflection clears it. Without this, a dialog left over from an
        // earlier test would be dismissed by the next newDialog.
        Field dialog = UserLogin.class.getDeclaredField("sDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        setField(HWActionResponse.getInstance(), "mHwInit", false);
        setField(HWActionResponse.getInstance(), "mIsShowingUpdateDialog", false);
        setField(HWActionResponse.getInstance(), "firstClickBack", 0L);
        ((Map<?, ?>) getField(HWAdActionResponse.getInstance(), "mAdMap")).clear();
        // Emptied so startGame waits for a code book fetched in this test, not for one left from
        // the previous test.
        AppSDK.getInstance().getCodeConfig().CodeBook = "";
        GameNative.received.clear();
        // Registered again for each test so the listed names map to GameNative.
        ActionResponse.getInstance(GameNative.class).registerAction();
        // start(0) picks a free port, which is only known now, and onCreate reads this static
        // field, so it must be set before the Activity is built.
        ExampleGameActivity.serverHost = "http://127.0.0.1:" + server.port();
        // The Activity is not created yet; startGame does that, so a test can change settings
        // first.
        controller = Robolectric.buildActivity(ExampleGameActivity.class);
    }

    @After
    public void destroyGame() {
        if (game != null) {
            // Only a game that was started is torn down; a test that cleared game has already
            // destroyed it.
            controller.pause().stop().destroy();
        }
    }

    /** Starts the game as a player would, and waits for the code book. */
    protected void startGame() {
        game = controller.setup().get();
        // The code book being non-empty marks that startup's request to the server has completed.
        await(() -> !AppSDK.getInstance().getCodeConfig().CodeBook.isEmpty());
    }

    /** Runs the main looper until the condition holds; answers come from a background thread. */
    protected static void await(BooleanSupplier condition) {
        // Gives up after 10 seconds, checked on each pass. Each pass runs the pending main-looper
        // tasks and then sleeps 5 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The n-th (from 0) answer the game got under name, waiting for it. */
    protected Action answer(String name, int n) {
        await(() -> answers(name).size() > n);
        return answers(name).get(n);
    }

    protected Action answer(String name) {
        return answer(name, 0);
    }

    protected List<Action> answers(String name) {
        List<Action> list = new ArrayList<>();
        // Iterates over a copy because callbacks can add to the list during iteration.
        for (Action action : new ArrayList<>(game.answers)) {
            if (name.equals(action.action)) {
                list.add(action);
            }
        }
        return list;
    }

    /** The n-th message the game's native side got under name, waiting for it. */
    protected static Action nativeMessage(String name, int n) {
        await(() -> nativeMessages(name).size() > n);
        return nativeMessages(name).get(n);
    }

    protected static List<Action> nativeMessages(String name) {
        List<Action> list = new ArrayList<>();
        for (Action action : new ArrayList<>(GameNative.received)) {
            if (name.equals(action.action)) {
                list.add(action);
            }
        }
        return list;
    }

    /** The game's native side sends a message to the SDK; a non-zero code makes it a failure. */
    protected static void sendNative(String name, int tag, Map<String, Object> extra, int errCode) {
        Action action = new Action(name, tag, extra);
        if (errCode != 0) {
            // A meta carrying the code and message turns the action into a failure; errCode 0
            // sends a plain success.
            action.meta = new Action.ActionMeta(errCode, "native failed " + errCode);
        }
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads keys and values in pairs, so map("a", 1, "b", 2) gives {a=1, b=2}. An odd count
        // throws ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Field field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass is not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    private static Object getField(Object target, String name) throws Exception {
        return field(target, name).get(target);
    }
}
