package com.common.android.ads;

import android.content.Context;

import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.ads.platform.multiple.AdUnitEntry;
import com.common.android.ads.platform.multiple.ManagedAd;
import com.common.android.ads.tools.TLog;
import com.common.android.utils.CustomActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the managers of the ad types share: their ads in priority order, the listener
 * handed to them, and the preload that builds them.
 */
public abstract class BaseAds<T extends ManagedAd> {
    /** The ads, highest priority first; also the container each ad is built with. */
    protected final List<T> mAds = new ArrayList<>();
    private AdsListener mAdsListener;
    private boolean bInited = false;

    /** Builds the ad of one configured unit. */
    protected abstract T createAd(Context context, AdUnitEntry entry, int index, List<T> container, AdsListener adsListener);

    public void setDebugMode(boolean debug) {
        TLog.setDebugMode(debug);
    }

    public void setInited(boolean inited) {
        bInited = inited;
    }

    public boolean isInited() {
        return bInited;
    }

    public void setAdsListener(AdsListener adsListener) {
        // Kept for ads built later, and handed to those already built.
        mAdsListener = adsListener;
        for (T ad : mAds) {
            ad.setAdsListener(adsListener);
        }
    }

    public void recoveryRequests() {
        for (T ad : mAds) {
            ad.recoveryRequests();
        }
    }

    public void interruptRequests() {
        for (T ad : mAds) {
            ad.interruptRequests();
        }
    }

    /**
     * Builds the configured ads once (see AdUnitEntry.getConfigured), requests each one and starts
     * the queue timers of queueTimerType.
     */
    protected void preloadAds(String phoneIds, String padIds, String metaKey, String testKey, int queueTimerType) {
        // Builds only when the list is empty. A later preload re-requests the same ads, and a
        // changed config is not read until destroyAds empties the list.
        if (mAds.isEmpty()) {
            Context context = CustomActivityManager.getInstance().getApplicationContext();
            List<AdUnitEntry> entries = AdUnitEntry.getConfigured(context, phoneIds, padIds, metaKey, testKey);
            for (int i = 0; i < entries.size(); i++) {
                // The list itself is passed in, so each ad sees the full count once all are added.
                // The index i is the priority.
                mAds.add(createAd(context, entries.get(i), i, mAds, mAdsListener));
            }
        }
        for (T ad : mAds) {
            // An ad already loaded or still loading cancels its own request.
            ad.preload(AdsMsg.AD_LOG_FROM_INIT);
        }
        AdsManager.getInstance().startQueueTimer(queueTimerType);
    }

    /** The first loaded ad in priority order, or null. */
    protected T getFirstLoaded() {
        for (T ad : mAds) {
            if (ad.isLoaded()) {
                return ad;
            }
        }
        return null;
    }

    protected void destroyAds() {
        for (T ad : mAds) {
            ad.destory();
        }
        // Cleared so the next preload builds from the config again.
        mAds.clear();
    }
}
