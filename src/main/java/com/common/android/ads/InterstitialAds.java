package com.common.android.ads;

import android.content.Context;

import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.ads.platform.multiple.AdUnitEntry;
import com.common.android.ads.platform.multiple.MkInnerInterstitialListener;
import com.common.android.ads.platform.multiple.SingleInterstitial;
import com.common.android.ads.tools.TLog;
import com.common.android.utils.Constants;
import com.common.android.utils.CustomActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The interstitials of the app, in priority order. A closed interstitial loads again.
 */
public class InterstitialAds implements MkInnerInterstitialListener {
    private static final String TAG = AdsMsg.AD_LOG_TAG_INTERSTITIAL;
    private static InterstitialAds instance = null;

    /**
     * The interstitial in use: the first one once they are built, then the last one shown.
     */
    public SingleInterstitial mInterstitial;
    private final List<SingleInterstitial> mInterstitials = new ArrayList<>();
    private boolean bInited = false;
    private AdsListener mAdsListener;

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
            for (SingleInterstitial interstitial : instance.mInterstitials) {
                interstitial.destory();
            }
            instance.mInterstitials.clear();
        }
        instance = null;
    }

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
        mAdsListener = adsListener;
        for (SingleInterstitial interstitial : mInterstitials) {
            interstitial.setAdsListener(adsListener);
        }
    }

    /**
     * Builds the configured interstitials once, requests each one and starts the queue timers.
     */
    public void preload() {
        if (mInterstitials.isEmpty()) {
            Context context = CustomActivityManager.getInstance().getApplicationContext();
            RemoteConfig remoteConfig = AdsManager.getInstance().getRemoteConfig();
            List<AdUnitEntry> entries = AdUnitEntry.getConfigured(context,
                    remoteConfig == null ? null : remoteConfig.getPhoneInterstitialIds(),
                    remoteConfig == null ? null : remoteConfig.getPadInterstitialIds(),
                    "INTERSTITIAL_IDS", Constants.TEST_ADS_INTERSTITIAL);
            for (int i = 0; i < entries.size(); i++) {
                mInterstitials.add(new SingleInterstitial.Builder(context)
                        .setAdListener(mAdsListener)
                        .setMkCustomInterstitialListener(this)
                        .setAdVendor(entries.get(i).getVendor())
                        .setAdID(entries.get(i).getAdUnitId())
                        .setIndex(i)
                        .setContainer(mInterstitials)
                        .build());
            }
            if (!mInterstitials.isEmpty()) {
                mInterstitial = mInterstitials.get(0);
            }
        }
        for (SingleInterstitial interstitial : mInterstitials) {
            interstitial.preload(AdsMsg.AD_LOG_FROM_INIT);
        }
        AdsManager.getInstance().startQueueTimer(AdsManager.AD_INTERSTITIAL);
    }

    /**
     * Shows the first loaded interstitial in priority order.
     *
     * @return false when none is loaded
     */
    public boolean show() {
        for (SingleInterstitial interstitial : mInterstitials) {
            if (interstitial.isLoaded() && interstitial.show()) {
                mInterstitial = interstitial;
                return true;
            }
        }
        TLog.d(TAG, "no interstitial is loaded");
        return false;
    }

    public void recoveryRequests() {
        for (SingleInterstitial interstitial : mInterstitials) {
            interstitial.recoveryRequests();
        }
    }

    public void interruptRequests() {
        for (SingleInterstitial interstitial : mInterstitials) {
            interstitial.interruptRequests();
        }
    }

    @Override
    public void onInterstitialAdOpened(SingleInterstitial interstitial) {
        TLog.d(TAG, "Ad_" + (interstitial.getIndex() + 1) + " opened");
    }

    @Override
    public void onInterstitialAdClosed(SingleInterstitial interstitial) {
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
