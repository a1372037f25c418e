/*
 * Shows how a game Activity hosts the SDK. onCreate fills an AppSDKConfig with the game ids, the
 * match id and the server host, then hands it to AppSDK.init with answers::add as the callback, so
 * answers collects what the SDK returns. Lifecycle, activity-result and key events are forwarded
 * to AppSDK, and requests go in through sendToSdk.
 */
package com.lanbero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.config.AppSDKConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: a game Activity that starts the SDK and forwards its events.
 */
public class ExampleGameActivity extends Activity {
    /** Where the SDK's game server is; a setting, e.g. from the game's build config. */
    public static String serverHost = "http://127.0.0.1:18080";
    /**
     * Filled from the SDK's callback. Readers should iterate over a copy, since answers can arrive
     * while they iterate.
     */
    public final List<Action> answers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSDKConfig config = new AppSDKConfig();
        config.GameID = "1001";
        config.ComGameId = "2001";
        config.activeLoginMatchId = "match-1";
        // Read at creation time, so serverHost must be set before the Activity is created.
        config.serverHost = serverHost;
        AppSDK.getInstance().init(this, config, answers::add);
    }

    /** Sends one request, e.g. sendToSdk("user-visitorlogin", 1, null). */
    public void sendToSdk(String name, int tag, java.util.Map<String, Object> extra) {
        // The request is dispatched straight to the registered responses, and its answer comes
        // back through the callback passed to init.
        ActionCenter.getInstance().dispatchActionToResponses(new Action(name, tag, extra));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSDK.getInstance().onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees the key first; the Activity's default handling runs only if the SDK returns
        // false.
        return AppSDK.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
