package com.common.android.ads.platform.multiple;

import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.platform.AdsMsg;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * One banner unit: an Admob AdView of AdSize.BANNER, made on its first load.
 */
public class SingleBanner extends SingleAd {
    /**
     * Stays null until the first admobPreload(); destory() checks for that.
     */
    private AdView mAdView;

    public SingleBanner(Context context, int adVendor, String adUnitId, int index, List<SingleBanner> container, AdsListener adsListener) {
        super(AdType.AdTypeBannerAds, AdsMsg.AD_LOG_TAG_BANNER, context, adVendor, adUnitId, index, container, adsListener);
    }

    @Override
    protected void admobPreload() {
        // The current view is passed back in, so loads after the first can keep the view the first
        // one made.
        mAdView = loadAdView(mAdView, AdSize.BANNER);
    }

    /** The banner view, null until the first load was sent. */
    public AdView getAdView() {
        return mAdView;
    }

    /**
     * Takes the banner out of queue queueNumber and requests it.
     */
    public synchronized boolean pickFromQueue(int queueNumber) {
        // Synchronized on this banner, so two picks of it run one after the other. Queue 2 gives
        // the argument "queue_2".
        return preload("queue_" + queueNumber);
    }

    /**
     * Loads a new ad into the same view, even when one is loaded.
     *
     * @return false when the request is canceled
     */
    public boolean refresh() {
        return request("refresh", false);
    }

    @Override
    public void destory() {
        // A banner that was never loaded has no view, and destroying it does nothing.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
