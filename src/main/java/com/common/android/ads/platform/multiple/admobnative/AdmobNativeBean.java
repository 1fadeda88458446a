package com.common.android.ads.platform.multiple.admobnative;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * A loaded native ad together with its ad unit id and the listener of its events.
 */
public class AdmobNativeBean {
    /**
     * This is the key under which AdmobNativeBridge stores the bean.
     */
    private final String unitId;
    private final AdmobNativeAdsListener listener;
    private final UnifiedNativeAd nativeAd;

    /**
     * The activity calls the listener without a null check, so the listener must not be null.
     */
    public AdmobNativeBean(String unitId, AdmobNativeAdsListener listener, UnifiedNativeAd nativeAd) {
        this.unitId = unitId;
        this.listener = listener;
        this.nativeAd = nativeAd;
    }

    public String getUnitId() {
        return unitId;
    }

    public AdmobNativeAdsListener getListener() {
        return listener;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
