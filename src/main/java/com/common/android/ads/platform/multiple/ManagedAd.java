package com.common.android.ads.platform.multiple;

import com.common.android.ads.listener.AdsListener;

/**
 * One ad unit as the manager of its type drives it.
 */
public interface ManagedAd {
    /**
     * In SingleAd, false means the request was canceled, e.g. because the ad is already loaded.
     */
    boolean preload(String requestCase);

    boolean isLoaded();

    void setAdsListener(AdsListener adsListener);

    void recoveryRequests();

    void interruptRequests();

    /** Releases the SDK objects. */
    void destory();
}
