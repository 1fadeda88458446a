// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * SDK start: the stand-in only logs the app id it was started with.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialized with app id " + appId);
    }
}
