package com.common.android.ads.jni;

import com.common.android.ads.InterstitialAds;

/**
 * The engine-side twin of InterstitialAds, for engines that reach the SDK through JNI: it forwards to the
 * Java singleton.
 */
public class InterstitialAdsJni {
    private static InterstitialAdsJni instance = null;

    public static synchronized InterstitialAdsJni getInstance() {
        if (instance == null) {
            instance = new InterstitialAdsJni();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        // TLog's debug mode is shared, so this switches logging for all ad types.
        InterstitialAds.getInstance().setDebugMode(debug);
    }

    public void setInited(boolean inited) {
        // Creates the Java singleton on first use.
        InterstitialAds.getInstance().setInited(inited);
    }
}
