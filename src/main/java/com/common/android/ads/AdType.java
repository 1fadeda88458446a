package com.common.android.ads;

/**
 * Ad types, valued as the AD_* bit flags of AdsManager.
 */
public enum AdType {
    AdTypeNone(0),
    AdTypeBannerAds(1),
    AdTypeRectAds(2),
    AdTypeInterstitialAds(4),
    /**
     * Values are the AD_* flags, not ordinals, so 8 is skipped.
     */
    AdTypeRewardedAds(16),
    AdTypeNativeAds(32);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
