package com.common.android.ads.platform.multiple;

/**
 * Tells the interstitial manager what happened to one of its interstitials.
 */
public interface MkInnerInterstitialListener {
    void onInterstitialAdOpened(SingleInterstitial interstitial);

    /**
     * InterstitialAds reloads the closed interstitial on this call.
     */
    void onInterstitialAdClosed(SingleInterstitial interstitial);

    /** The show timed out before the ad opened. */
    void onInterstitialAdOpenedFailed(SingleInterstitial interstitial);

    void onInterstitialAdFailedToLoad(SingleInterstitial interstitial, String errorCode);
}
