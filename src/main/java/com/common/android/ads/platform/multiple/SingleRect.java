package com.common.android.ads.platform.multiple;

import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.platform.AdsMsg;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * One rect unit: an Admob AdView of AdSize.MEDIUM_RECTANGLE, made on its first load.
 */
public class SingleRect extends SingleAd {
    private AdView mAdView;

    public SingleRect(Context context, int adVendor, String adUnitId, int index, List<SingleRect> container, AdsListener adsListener) {
        super(AdType.AdTypeRectAds, AdsMsg.AD_LOG_TAG_RECT, context, adVendor, adUnitId, index, container, adsListener);
    }

    @Override
    protected void admobPreload() {
        // The current view is passed back in, so later loads can keep the view the first one made.
        mAdView = loadAdView(mAdView, AdSize.MEDIUM_RECTANGLE);
    }

    /**
     * Takes the rect out of its queue and requests it.
     */
    public synchronized boolean pickFromQueue() {
        // Synchronized on this rect, so two picks of it never overlap.
        return preload(AdsMsg.AD_LOG_FROM_QUEUE + "rect");
    }

    @Override
    public void destory() {
        // A rect that was never loaded has no view to destroy.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
