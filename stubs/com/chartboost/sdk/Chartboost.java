// Stand-in for the Chartboost SDK (an ad service that can't be had here), written from how this project calls it.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * SDK start: the stand-in only logs the app id and signature it was started with.
 */
public class Chartboost {
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.i("Chartboost", "started with app id " + appId + ", signature " + appSignature);
    }
}
