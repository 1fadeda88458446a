// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * An ad request. The stand-in serves every request with an ad unit id, on the main looper.
 */
public class AdRequest {
    /** The error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Runs loaded, or failed with ERROR_CODE_NO_FILL when the ad unit id is empty, on the main looper.
     */
    static void serve(String adUnitId, Runnable loaded, Runnable failed) {
        boolean fill = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(fill ? loaded : failed);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
