package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

/**
 * Base of one channel ad: keeps the request it answers and sends the "yh_" callbacks to the game
 * under that request's action, each also recorded as an HTEventAD event.
 */
public abstract class AdBase {
    protected Action returnAction;
    protected String mAdId;
    protected String ad_channel;

    public AdBase(Action action) {
        keep(action);
    }

    private void keep(Action action) {
        returnAction = action;
        mAdId = SafeMap.transformTo(action.extra, "adId", "");
    }

    public void requestAd(Action action) {
        keep(action);
    }

    public void showAd(Action action) {
        keep(action);
    }

    protected void normalCallback(String callbackName) {
        callback(callbackName, null);
    }

    /**
     * The error goes in "param" as Base64 of the JSON of its ActionMeta.
     */
    protected void errorCallback(String callbackName, int code, String msg) {
        callback(callbackName, new Action.ActionMeta(code, msg));
    }

    private void callback(String callbackName, Action.ActionMeta meta) {
        HashMap<String, Object> extra = new HashMap<>();
        if (returnAction.extra != null) {
            extra.putAll(returnAction.extra);
        }
        extra.put("callbackName", callbackName);
        if (meta != null) {
            extra.put("param", Utils.encodeBase64(Utils.objectToJson(meta)));
        }
        ActionCenter.getInstance().responseActionToCaller(new Action(returnAction.action, returnAction.getTag(), extra));

        HashMap<String, Object> log = new HashMap<>();
        log.put(HTLogUtils.HTEventAD_State, callbackName);
        log.put(HTLogUtils.HTEventAD_ID, mAdId);
        log.put(HTLogUtils.HTEventAD_Pos, extra.get("placementId"));
        log.put(HTLogUtils.HTEventAD_Channel, ad_channel);
        if (meta != null) {
            log.put(HTLogUtils.HTEventAD_Back, meta.errCode + ":" + meta.errMsg);
        }
        HTLogUtils.htLogEvent(HTLogUtils.HTEventAD, log, null);
    }
}
