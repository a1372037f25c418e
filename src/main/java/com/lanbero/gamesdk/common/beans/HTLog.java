package com.lanbero.gamesdk.common.beans;

import java.util.HashMap;

/**
 * One tracking record, sent to the native side under "native-htlog".
 */
public class HTLog {
    public String eventName;
    public String eventType;
    public HashMap<String, Object> extra;
    public HashMap<String, Object> property = new HashMap<>();
}
