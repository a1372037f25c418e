package com.lanbero.gamesdk.common.logs;

/**
 * The SDK's debug log, written to android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
