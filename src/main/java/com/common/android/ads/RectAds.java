/*
 * Keeps one shared manager of rect ads, built in priority order from the configured units; it has
 * no show of its own, and onDestroy releases the ads and drops the instance.
 */
package com.common.android.ads;

import android.content.Context;

import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.platform.multiple.AdUnitEntry;
import com.common.android.ads.platform.multiple.SingleRect;
import com.common.android.utils.Constants;

import java.util.List;

/**
 * The rect ads of the app, in priority order. Their queues are served by the banner timers.
 */
public class RectAds extends BaseAds<SingleRect> {
    private static RectAds instance = null;

    private RectAds() {
    }

    public static synchronized RectAds getInstance() {
        if (instance == null) {
            instance = new RectAds();
        }
        return instance;
    }

    public static synchronized void onDestroy() {
        if (instance != null) {
            instance.destroyAds();
        }
        instance = null;
    }

    @Override
    protected SingleRect createAd(Context context, AdUnitEntry entry, int index, List<SingleRect> container, AdsListener adsListener) {
        return new SingleRect(context, entry.getVendor(), entry.getAdUnitId(), index, container, adsListener);
    }

    public void preload() {
        // Rect units have no remote lists, so they come only from the RECT_IDS meta-data or the
        // test key, and the queue timers started are the banner ones.
        preloadAds(null, null, "RECT_IDS", Constants.TEST_ADS_RECT, AdsManager.AD_BANNER);
    }
}
