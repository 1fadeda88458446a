package com.common.android.ads.listener;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;

/**
 * Callbacks of an ad type manager.
 */
public interface AdsListener {
    void onAdsLoaded(AdType adType);

    /**
     * From SingleAd, code is always NETWORK_NO_FILL. The SDK's own code goes only to the log.
     */
    void onAdsFailed(AdType adType, AdsErrorCode code);

    /**
     * For Admob views this fires when the ad leaves the application.
     */
    void onAdsClicked(AdType adType);

    /** The ad opened full screen or was laid out. */
    void onAdsExpanded(AdType adType);

    /** The ad was closed. */
    void onAdsCollapsed(AdType adType);
}
