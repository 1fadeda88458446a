package com.common.android.analyticscenter;

import android.os.Bundle;
import android.util.Log;

/**
 * Reports ad events. Events go to android.util.Log directly, not TLog, so they are reported
 * whatever the debug mode.
 */
public class AnalyticsCenter {
    private static final String TAG = "AnalyticsCenter";
    private static AnalyticsCenter instance;

    private AnalyticsCenter() {
    }

    /**
     * Synchronized, so concurrent first calls still make only one instance.
     */
    public static synchronized AnalyticsCenter getInstace() {
        if (instance == null) {
            instance = new AnalyticsCenter();
        }
        return instance;
    }

    public void sendAdsEvents(String key, String value) {
        // A null extra reports only "key: value".
        sendAdsEventsWithExtra(key, value, null);
    }

    /**
     * Reports "key: value", followed by the extras as k=v pairs when there are any.
     */
    public void sendAdsEventsWithExtra(String key, String value, Bundle extra) {
        // Key "show", value "u1" and extra {a=1} give "show: u1, a=1". Extras follow the bundle's
        // keySet order.
        StringBuilder msg = new StringBuilder(key + ": " + value);
        if (extra != null) {
            for (String k : extra.keySet()) {
                msg.append(", ").append(k).append('=').append(extra.get(k));
            }
        }
        Log.i(TAG, msg.toString());
    }
}
