/*
 * Keeps one shared manager of interstitials, built from the configured units in priority order by
 * BaseAds.preloadAds, and shows the first loaded one. Each interstitial gets this object as its
 * inner listener, so a closed ad requests again while the other events are only logged. preload
 * must run before show, since show walks only the ads built so far; after onDestroy, getInstance
 * makes a new, empty manager.
 */
package com.common.android.ads;

import android.content.Context;

import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.ads.platform.multiple.AdUnitEntry;
import com.common.android.ads.platform.multiple.MkInnerInterstitialListener;
import com.common.android.ads.platform.multiple.SingleInterstitial;
import com.common.android.ads.tools.TLog;
import com.common.android.utils.Constants;

import java.util.List;

/**
 * The interstitials of the app, in priority order. A closed interstitial loads again.
 */
public class InterstitialAds extends BaseAds<SingleInterstitial> implements MkInnerInterstitialListener {
    private static final String TAG = AdsMsg.AD_LOG_TAG_INTERSTITIAL;
    private static InterstitialAds instance = null;

    /**
     * The interstitial in use: the first one once they are built, then the last one shown.
     */
    public SingleInterstitial mInterstitial;

    private InterstitialAds() {
    }

    public static synchronized InterstitialAds getInstance() {
        if (instance == null) {
            instance = new InterstitialAds();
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
    protected SingleInterstitial createAd(Context context, AdUnitEntry entry, int index, List<SingleInterstitial> container, AdsListener adsListener) {
        // Passing this as the inner listener routes opened, closed and failed events back here;
        // the container is mAds itself.
        return new SingleInterstitial.Builder(context)
                .setAdListener(adsListener)
                .setMkCustomInterstitialListener(this)
                .setAdVendor(entry.getVendor())
                .setAdID(entry.getAdUnitId())
                .setIndex(index)
                .setContainer(container)
                .build();
    }

    public void preload() {
        RemoteConfig remoteConfig = AdsManager.getInstance().getRemoteConfig();
        // With no remote config both remote lists are null, so the units come from the
        // INTERSTITIAL_IDS meta-data or the test key in test-ads mode; the AD_INTERSTITIAL queue
        // timers start either way.
        preloadAds(remoteConfig == null ? null : remoteConfig.getPhoneInterstitialIds(),
                remoteConfig == null ? null : remoteConfig.getPadInterstitialIds(),
                "INTERSTITIAL_IDS", Constants.TEST_ADS_INTERSTITIAL, AdsManager.AD_INTERSTITIAL);
        // Set only by the first preload that builds ads, so later preloads keep the interstitial
        // last shown.
        if (mInterstitial == null && !mAds.isEmpty()) {
            mInterstitial = mAds.get(0);
        }
    }

    /**
     * Shows the first loaded interstitial in priority order.
     *
     * @return false when none is loaded
     */
    public boolean show() {
        for (SingleInterstitial interstitial : mAds) {
            // A loaded interstitial whose show returns false is passed over for the next one; e.g.
            // with Ad_1 not loaded and Ad_2 loaded, Ad_2 is shown and becomes mInterstitial.
            if (interstitial.isLoaded() && interstitial.show()) {
                mInterstitial = interstitial;
                return true;
            }
        }
        TLog.d(TAG, "no interstitial is loaded");
        return false;
    }

    @Override
    public void onInterstitialAdOpened(SingleInterstitial interstitial) {
        TLog.d(TAG, "Ad_" + (interstitial.getIndex() + 1) + " opened");
    }

    @Override
    public void onInterstitialAdClosed(SingleInterstitial interstitial) {
        // Requests the closed ad again, logged as coming from a close, so a later show can use it
        // once it loads.
        interstitial.preload(AdsMsg.AD_LOG_FROM_CLOSE);
    }

    @Override
    public void onInterstitialAdOpenedFailed(SingleInterstitial interstitial) {
        TLog.d(TAG, "Ad_" + (interstitial.getIndex() + 1) + " did not open in time");
    }

    @Override
    public void onInterstitialAdFailedToLoad(SingleInterstitial interstitial, String errorCode) {
        TLog.d(TAG, "Ad_" + (interstitial.getIndex() + 1) + " failed to load, error = " + errorCode);
    }
}
