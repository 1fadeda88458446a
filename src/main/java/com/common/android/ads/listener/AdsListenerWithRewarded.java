package com.common.android.ads.listener;

/**
 * AdsListener that also receives the reward of a rewarded ad.
 */
public interface AdsListenerWithRewarded extends AdsListener {
    /**
     * A listener of this type also receives every AdsListener callback.
     */
    void onRewarded(String itemName, int amount, boolean skipped);
}
