package com.common.android.ads.jni;

import com.common.android.ads.BannerAds;

/**
 * The engine-side twin of BannerAds, for engines that reach the SDK through JNI: it forwards to the
 * Java singleton.
 */
public class BannerAdsJni {
    private static BannerAdsJni instance = null;

    public static synchronized BannerAdsJni getInstance() {
        if (instance == null) {
            instance = new BannerAdsJni();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        // TLog's debug mode is shared, so this switches logging for every ad type.
        BannerAds.getInstance().setDebugMode(debug);
    }

    public void setInited(boolean inited) {
        // Creates the Java singleton on first use.
        BannerAds.getInstance().setInited(inited);
    }
}
