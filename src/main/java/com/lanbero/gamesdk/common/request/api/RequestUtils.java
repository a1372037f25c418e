/*
 * Builds JSON request bodies and posts them through EasyHttp, bound to the activity lifecycle. The
 * bodies mix SDK config values, the identity records stored under the sdk_info and sdk_last_info
 * keys, and data the caller passes in. Each method fills a HashMap, serialises it with
 * Utils.mapToJson and chooses the endpoint through the API object passed to api(). Two methods
 * first hop onto the UI thread through the activity context's runOnUiThread, while the other two
 * build and send on the caller's thread. Outcomes are only logged, plus tracking events for the
 * Huawei order upload, and nothing is returned or retried.
 */
package com.lanbero.gamesdk.common.request.api;

import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestUtils {
    /**
     * Reports a game error made of two strings taken from action.extra ("androidMsg" and
     * "content") plus the configured GameID. All the work is posted with runOnUiThread, so
     * AppSDK's actContext must already be set when this is called.
     */
    public static void upLoadGameErrorInfo(Action action) {
        AppSDK.getInstance().actContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = SafeMap.transformTo(action.extra, "androidMsg", "");
                String ct = SafeMap.transformTo(action.extra, "content", "");
                // A raw HashMap is used here, so the values are not type-checked and any object
                // could be put under these keys.
                HashMap map = new HashMap<>();
                map.put("androidMsg", msg);
                map.put("content", ct);
                map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
                String jsonParams = Utils.mapToJson(map);
                // Binding the request to the activity lifecycle ties the post to that lifecycle
                // object. The callbacks below only write to the platform log.
                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(new UploadErrorInfoApi())
                        .json(jsonParams)
                        .request(new OnHttpListener<HttpData<String>>() {
                            @Override
                            public void onFail(Exception e) {
                                Log.i("SampleDev", "onFail: " + e);
                            }

                            @Override
                            public void onSucceed(HttpData<String> data) {
                                Log.i("SampleDev", "onSucceed: " + Utils.objectToJson(data));
                            }
                        });


            }
        });

    }


    /**
     * Reports a successful game load with the combined game ID, the sub-game ID and the fixed
     * markers "app" and "android". The two identity fields are added only when their stored
     * records exist, and otherwise the keys are left out of the JSON.
     */
    public static void upLoadGameLoadSuccess() {
        HashMap<String, Object> homeMap = new HashMap<>();
        homeMap.put("combGameId", AppSDK.getInstance().getAppSDKConfig().ComGameId);
        homeMap.put("subGameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        homeMap.put("gameTp", "app");
        homeMap.put("system", "android");

        // Two separate stored records are read. The one under sdk_info becomes "uniqueId" and the
        // one under sdk_last_info becomes "envUniqueId".
        CombSdkInfo mCombSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
        if (mCombSdkInfo != null) {
            homeMap.put("uniqueId", mCombSdkInfo.getUniqueId());
        }
        EnvCombSdkInfo mEnvCombSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO, EnvCombSdkInfo.class);
        if (mEnvCombSdkInfo != null) {
            homeMap.put("envUniqueId", mEnvCombSdkInfo.getUniqueId());
        }

        // getActContext() is dereferenced directly, so this method needs the activity context to
        // be set even though it does not run on the UI thread.
        homeMap.put("packageName", AppSDK.getInstance().getActContext().getPackageName());


        String jsonParams = Utils.mapToJson(homeMap);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new GameLoginSuccess())
                .json(jsonParams)
                .request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                        Log.i("SampleDev", "onFail: " + e);
                    }

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        Log.i("SampleDev", "onSucceed: " + data);
                    }
                });


    }

    /**
     * Sends one log entry built from action.extra. A null extra is replaced by an empty map, so
     * "logs" always holds exactly one element. Unlike upLoadGameLoadSuccess, "uniqueId" here
     * carries the sdk_last_info record's ID and "userId" carries the sdk_info record's ID.
     */
    public static void upLoadInfo(Action action) {
        HashMap<String, Object> homeMap = new HashMap<>();
        Map<String, Object> logsMap = action.extra;
        if (logsMap == null) {
            logsMap = new HashMap<>();
        }
        EnvCombSdkInfo mEnvCombSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO, EnvCombSdkInfo.class);
        String strUniqueId = null;
        if (mEnvCombSdkInfo != null) {
            strUniqueId = mEnvCombSdkInfo.getUniqueId();
        }

        // An empty or null ID leaves "uniqueId" out entirely. "userId" below is put whenever its
        // record exists, even if its ID is null.
        if (!TextUtils.isEmpty(strUniqueId)) {
            homeMap.put("uniqueId", strUniqueId);
        }

        CombSdkInfo mCombSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
        if (mCombSdkInfo != null) {
            homeMap.put("userId", mCombSdkInfo.getUniqueId());
        }
        // The value is JSON text stored as a plain string, not a nested map.
        homeMap.put("sysInfo", "{\"system\":\"Android\"}");
        homeMap.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        List<Object> infoList = new ArrayList<>();
        // The caller's map is put into the list by reference, so whatever it holds when mapToJson
        // runs is what gets sent.
        infoList.add(logsMap);
        homeMap.put("logs", infoList);

        homeMap.put("activeLoginMatchId",AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        homeMap.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);


        String jsonParams = Utils.mapToJson(homeMap);
        // Writes the full request body to the SDK's own log before sending, which is useful for
        // matching server-side entries.
        com.lanbero.gamesdk.common.logs.Log.d("SDK_LOG", "json = " + jsonParams);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new AppLogInfo())
                .json(jsonParams)
                .request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                        Log.i("SampleDev", "onFail: " + e);
                        com.lanbero.gamesdk.common.logs.Log.d("SDK_LOG", e.getMessage());
                    }

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        Log.i("SampleDev", "onSucceed: " + data);
                    }
                });
    }

    /**
     * Uploads Huawei in-app purchase data strings as "notifyItems", together with the game ID,
     * package name and a user ID. A start event is logged, then a success or failure tracking
     * event is logged with the same purchase data. It runs on the UI thread and so needs
     * actContext to be set.
     */
    public static void uploadHuaweiOrder(final List<String> inAppPurchaseData) {
        AppSDK.getInstance().actContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap map = new HashMap<>();
                String combGameId = AppSDK.getInstance().getAppSDKConfig().ComGameId;
                // An empty or null ComGameId falls back to GameID. For example, ComGameId "" with
                // GameID "g1" sends combGameId "g1".
                map.put("combGameId", TextUtils.isEmpty(combGameId) ? AppSDK.getInstance().getAppSDKConfig().GameID : combGameId);
                map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

                CombSdkInfo mSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
                String uniqueId = mSdkInfo != null ? mSdkInfo.getUniqueId() : "";
                if (TextUtils.isEmpty(uniqueId) && AppSDK.getInstance().getUserMessage() != null) {
                    uniqueId = AppSDK.getInstance().getUserMessage().getPlatformId();
                }
                map.put("uniqueId", uniqueId != null ? uniqueId : "");

                // The list is inserted by reference and not copied, and a null list is passed on
                // as null.
                map.put("notifyItems", inAppPurchaseData);

                String jsonParams = Utils.mapToJson(map);
                com.lanbero.gamesdk.common.logs.Log.d("SDK_LOG", "uploadHuaweiOrder json = " + jsonParams);

                // upload huawei order start log
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("inAppPurchaseData", inAppPurchaseData);
                // Logged before the request is made, so every hw_order_upload_success or
                // hw_order_upload_fail event follows a matching start event.
                HTLogUtils.htLogEvent("hw_order_upload", extra, null);

                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(new UploadHuaweiOrderApi())
                        .json(jsonParams)
                        .request(new OnHttpListener<HttpData<String>>() {
                            @Override
                            public void onFail(Exception e) {
                                Log.i("SampleDev", "uploadHuaweiOrder onFail: " + e);

                                // This is a new map local to the callback, separate from the start
                                // event's map. A null exception is recorded as "unknown".
                                HashMap<String, Object> extra = new HashMap<>();
                                extra.put("inAppPurchaseData", inAppPurchaseData);
                                extra.put("error", e != null ? e.getMessage() : "unknown");
                                HTLogUtils.htLogEvent("hw_order_upload_fail", extra, null);
                            }

                            @Override
                            public void onSucceed(HttpData<String> data) {
                                Log.i("SampleDev", "uploadHuaweiOrder onSucceed: " + Utils.objectToJson(data));

                                HashMap<String, Object> extra = new HashMap<>();
                                extra.put("inAppPurchaseData", inAppPurchaseData);
                                // The full response is serialised to JSON text so the tracking
                                // event keeps the server's answer.
                                extra.put("result", Utils.objectToJson(data));
                                HTLogUtils.htLogEvent("hw_order_upload_success", extra, null);
                            }
                        });
            }
        });
    }
}
