/*
 * Wraps android.util.Log behind one static switch, so all four levels are written or dropped
 * together.
 */
package com.common.android.ads.tools;

import android.util.Log;

/**
 * android.util.Log, written only while debug mode is on.
 */
public class TLog {
    /**
     * Starts false, so nothing is logged until MkSDK.init passes the builder's debugMode.
     */
    private static boolean sDebug = false;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sDebug) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sDebug) Log.e(tag, msg);
    }
}
