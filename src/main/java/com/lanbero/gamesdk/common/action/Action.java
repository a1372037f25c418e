package com.lanbero.gamesdk.common.action;

import java.util.Map;

/**
 * A message between the game, the SDK modules and the game's native side. A null meta, or one with
 * errCode 0, means success.
 */
public class Action {
    public String action;
    public int tag;
    public Map<String, Object> extra;
    public ActionMeta meta;

    public Action() {
    }

    public Action(String action, int tag, Map<String, Object> extra) {
        this.action = action;
        this.tag = tag;
        this.extra = extra;
    }

    public int getTag() {
        return tag;
    }

    public static class ActionMeta {
        public int errCode;
        public String errMsg;

        public ActionMeta(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }
}
