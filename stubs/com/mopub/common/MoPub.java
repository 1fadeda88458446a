// Stand-in for the MoPub SDK (an ad service that can't be had here), written from how this project calls it.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * SDK start: logs the ad unit id it was started with and tells the listener, if any.
 */
public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        Log.i("MoPub", "initialized with ad unit id " + configuration.getAdUnitId());
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }
}
