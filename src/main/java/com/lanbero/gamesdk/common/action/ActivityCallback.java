/*
 * Lists the Activity events a module can receive. The shown AppSDK forwards only onResume,
 * onPause, onActivityResult and onKeyDown, so the remaining methods get no calls from it.
 */
package com.lanbero.gamesdk.common.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The game's Activity events, which AppSDK hands on to the modules.
 */
public interface ActivityCallback {
    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
