/*
 * Holds the SDK's process-wide state: the game's activity, its start config and the shared ad,
 * code and login configs. init connects the game's listener to ActionCenter and registers the user
 * and HW modules. It keeps the two HW modules as the receivers of forwarded activity events. Then
 * it fetches the code book in the background and dispatches the two native init actions. The
 * lifecycle methods pass each event to those receivers in the order they were added.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.AdConfig;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.CodeConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.CodeBookApi;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.hw.HWActionResponse;
import com.lanbero.hw.HWAdActionResponse;
import com.lanbero.user.UserActionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/**
 * The SDK's entry: the game starts it from its Activity with init and forwards the Activity's
 * events to it.
 */
public class AppSDK {
    /**
     * Created when the class loads, so getInstance never returns null, but every field set by init
     * stays null until init runs.
     */
    private static final AppSDK sInstance = new AppSDK();
    public Activity actContext;
    private AppSDKConfig mAppSDKConfig;
    /**
     * Each config is created once and handed out by its getter, so every module reads and changes
     * the same object.
     */
    private final AdConfig mAdConfig = new AdConfig();
    private final CodeConfig mCodeConfig = new CodeConfig();
    private final LoginConfig mLoginConfig = new LoginConfig();
    private final List<ActivityCallback> mCallbacks = new ArrayList<>();

    public static AppSDK getInstance() {
        return sInstance;
    }

    /**
     * Keeps the activity and config, registers the modules, requests the code book, then starts
     * the ads ("native-game-init") and Huawei init ("native-hw-init"), whose answer reaches the
     * listener as "game-init".
     */
    public void init(Activity activity, AppSDKConfig config, Consumer<Action> listener) {
        // Set first because requestCodeBook and the preference store in Utils read this activity,
        // and an HTTP answer is dropped once it is destroyed.
        actContext = activity;
        mAppSDKConfig = config;
        // Set before anything is dispatched, so a reply to the init actions has a listener to
        // reach.
        ActionCenter.getInstance().setCallerListener(listener);

        UserActionResponse.getInstance().registerAction();
        HWActionResponse.getInstance().registerAction();
        HWAdActionResponse.getInstance().registerAction();
        // Cleared so a second init does not forward each event twice. UserActionResponse is
        // registered but is not added here, so it gets no activity events.
        mCallbacks.clear();
        mCallbacks.add(HWActionResponse.getInstance());
        mCallbacks.add(HWAdActionResponse.getInstance());

        // Asynchronous: init returns before the code book arrives, and CodeBook keeps its empty
        // default if the request fails.
        requestCodeBook();
        // ActionCenter delivers only to responses already registered under the action's name, so
        // these dispatches must follow the registerAction calls above.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-game-init", 0, new HashMap<>()));
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-hw-init", 0, new HashMap<>()));
    }

    private void requestCodeBook() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("gameId", mAppSDKConfig.GameID);
        EasyHttp.post(getActivityLifecycle())
                .api(new CodeBookApi())
                .json(Utils.mapToJson(map))
                .request(new OnHttpListener<HttpData<CodeConfig>>() {
                    @Override
                    public void onSucceed(HttpData<CodeConfig> data) {
                        // A missing payload or a null CodeBook leaves the current value in place.
                        if (data.getData() != null && data.getData().CodeBook != null) {
                            mCodeConfig.CodeBook = data.getData().CodeBook;
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.d("SDK_LOG", "code book onFail: " + e);
                    }
                });
    }

    public Activity getActContext() {
        return actContext;
    }

    public Activity getActivityLifecycle() {
        return actContext;
    }

    public AppSDKConfig getAppSDKConfig() {
        return mAppSDKConfig;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    public CodeConfig getCodeConfig() {
        return mCodeConfig;
    }

    public LoginConfig getLoginConfig() {
        return mLoginConfig;
    }

    /**
     * Null before init, because no activity is kept yet, or when no user has been stored.
     */
    public UserInfo getUserMessage() {
        return Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
    }

    public void onResume(Activity activity) {
        for (ActivityCallback callback : mCallbacks) {
            callback.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (ActivityCallback callback : mCallbacks) {
            callback.onPause(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallback callback : mCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True when a module consumed the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        for (ActivityCallback callback : mCallbacks) {
            // The |= operator does not short-circuit, so every module sees the key even after one
            // has handled it. For example, false from the first module and true from the second
            // gives true.
            handled |= callback.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
