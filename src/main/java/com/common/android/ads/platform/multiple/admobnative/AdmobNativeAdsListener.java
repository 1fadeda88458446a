package com.common.android.ads.platform.multiple.admobnative;

/**
 * Events of a native ad shown by AdmobNativeInterstitialActivity, keyed by ad unit id.
 */
public interface AdmobNativeAdsListener {
    /**
     * Called once the ad view is attached to the shown window.
     */
    void onAdmobNativeAdsImpression(String unitId);

    /**
     * Called when the close button is tapped, just before the activity finishes.
     */
    void onAdmobNatvieAdsClose(String unitId);
}
