package com.common.android.ads.jni;

import com.common.android.ads.RewardedAds;

/**
 * The engine-side twin of RewardedAds, for engines that reach the SDK through JNI: it forwards to the
 * Java singleton.
 */
public class RewardedAdsJni {
    private static RewardedAdsJni instance = null;

    public static synchronized RewardedAdsJni getInstance() {
        if (instance == null) {
            instance = new RewardedAdsJni();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        // TLog's debug mode is shared, so this switches logging for all ad types.
        RewardedAds.getInstance().setDebugMode(debug);
    }

    public void setInited(boolean inited) {
        // Creates the Java singleton on first use.
        RewardedAds.getInstance().setInited(inited);
    }
}
