/*
 * Fetches the game's ad placements for the current GameID and keeps them in one map that lives as
 * long as AppSDK. The request runs in the background and the map is filled on the main thread.
 * Reads made before the callback therefore see earlier entries or none.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.GetAdDataApi;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's ad placements, requested from the game server.
 */
public class AdConfig {
    /**
     * Not cleared between requests: a new answer adds or replaces entries, and placements missing
     * from it stay.
     */
    private final Map<String, AdData> mAdDataMap = new HashMap<>();

    public Map<String, AdData> getAdDataMap() {
        return mAdDataMap;
    }

    /**
     * Each entry of the answer gives a placementId and, under idKey, the channel's ad id. The
     * callback, if any, runs once the map is filled.
     */
    public void requestAdConfig(final String idKey, final Runnable callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new GetAdDataApi())
                .json(Utils.mapToJson(map))
                .request(new OnHttpListener<HttpData<List<Map<String, Object>>>>() {
                    @Override
                    public void onSucceed(HttpData<List<Map<String, Object>>> data) {
                        if (data.getData() != null) {
                            for (Map<String, Object> entry : data.getData()) {
                                // A missing placementId keys the entry under "", and when a
                                // placementId repeats, the later entry wins.
                                String placementId = SafeMap.transformTo(entry, "placementId", "");
                                // The null default makes transformTo return the raw value, so an
                                // entry without idKey stores a null ad id.
                                mAdDataMap.put(placementId, new AdData(SafeMap.transformTo(entry, idKey, (String) null)));
                            }
                        }
                        // Runs even when the payload is null. It never runs on failure, or when
                        // the activity was destroyed before delivery.
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.d("SDK_LOG", "requestAdConfig onFail: " + e);
                    }
                });
    }
}
