/*
 * Routes Huawei reward-ad requests from the shared action center to one cached ad object per
 * placement. registerAction subscribes the singleton to three action names. native-game-init
 * arrives through onNativeAction, which initialises the Ads SDK and asks the ad config to load.
 * preload_ad and show_ad arrive through onAction and go to loadAd and showAd. Both resolve the
 * placement's Huawei ad id, answer the caller with a -999 error when it is empty, and otherwise
 * hand the action to the HWRewardAd stored in mAdMap.
 */
package com.lanbero.hw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;
import com.huawei.hms.ads.HwAds;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 华为广告
 */
public class HWAdActionResponse extends ActionResponse implements ActivityCallback {
    private String TAG = "devuser";
    /**
     * Keyed by placement id, so a preload and a later show for the same placement reuse one ad
     * object and its loaded state. A null key never gets in, because a null placement yields an
     * empty id and returns early.
     */
    private Map<String, HWRewardAd> mAdMap = new HashMap<>();

    public HWAdActionResponse() throws ActionResponse.SingletonException {
    }

    /**
     * Any exception from the base lookup is swallowed, and null is returned instead.
     */
    public static HWAdActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(HWAdActionResponse.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Never returns null. A missing config, data map, placement or entry, or a null Huawei id, all
     * give an empty string, so callers need only one isEmpty check.
     */
    private String getAdvId(String placementId) {
        String adId = "";
        if (AppSDK.getInstance().getAdConfig() != null && AppSDK.getInstance().getAdConfig().getAdDataMap() != null && placementId != null) {
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
            if (adData != null) {
                adId = adData.getHuaWeiAdId();
                if (adId == null) {
                    adId = "";
                }
                Log.d(TAG, "广告ID:" + adId);
            }
        }
        return adId;
    }

    @Override
    public void registerAction() {
        // Registers the shared singleton rather than this, so every action reaches the same
        // mAdMap.
        HWAdActionResponse instance = HWAdActionResponse.getInstance();
        ActionCenter.getInstance().addAction("native-game-init", instance);
        ActionCenter.getInstance().addAction("preload_ad", instance);
        ActionCenter.getInstance().addAction("show_ad", instance);
    }


    @Override
    public void onAction(Action action) {
        // Other action names fall through and are ignored.
        if (action != null) {
            switch (action.action) {
                case "preload_ad":
                    loadAd(action);
                    break;
                case "show_ad":
                    showAd(action);
                    break;
            }
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-game-init":
                // Until the requested config data holds an entry for a placement, getAdvId yields
                // an empty id and loads fail with -999.
                HwAds.init(AppSDK.getInstance().actContext);
                AppSDK.getInstance().getAdConfig().requestAdConfig("huaWeiApkAdId", null);
                break;
        }
    }

    /**
     * The lifecycle hooks below do nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed.
        return false;

    }

    public void loadAd(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        // Set before the empty check, so even the failure response carries the (empty) adId.
        action.extra.put("adId", getAdvId(placementId));
        if (TextUtils.isEmpty(getAdvId(placementId))) {
            // The error payload is Base64 of the JSON-serialised meta (code -999), sent straight
            // back without creating an ad.
            action.extra.put("callbackName", "yh_loadFailed");
            Action.ActionMeta actionMeta = new Action.ActionMeta(-999, "hw ad id is null");
            action.extra.put("param", Utils.encodeBase64(Utils.objectToJson(actionMeta)));
            ActionCenter.getInstance().responseActionToCaller(action);
            return;
        }
        HWRewardAd adInstance = mAdMap.get(placementId);
        // The first action for a placement constructs the ad object; later actions only pass their
        // own action to requestAd.
        if (adInstance == null) {
            adInstance = new HWRewardAd(action);
            mAdMap.put(placementId, adInstance);
        }
        adInstance.requestAd(action);
    }


    public void showAd(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        // Unlike loadAd, the check comes before adId is written, and a failure is reported as
        // yh_adPlayError.
        if (TextUtils.isEmpty(getAdvId(placementId))) {
            action.extra.put("callbackName", "yh_adPlayError");
            Action.ActionMeta actionMeta = new Action.ActionMeta(-999, "hw ad id is null");
            action.extra.put("param", Utils.encodeBase64(Utils.objectToJson(actionMeta)));
            ActionCenter.getInstance().responseActionToCaller(action);
            return;
        }

        action.extra.put("adId", getAdvId(placementId));
        HWRewardAd adInstance = mAdMap.get(placementId);
        // If show arrives before any preload, a fresh unloaded ad is created, and its showAd
        // reports error 10142.
        if (adInstance == null) {
            adInstance = new HWRewardAd(action);
            mAdMap.put(placementId, adInstance);
        }
        adInstance.showAd(action);
    }

}
