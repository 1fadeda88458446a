package com.common.android.ads.platform.multiple;

import android.app.Activity;
import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.AdsManager;
import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.ads.tools.TLog;
import com.common.android.analyticscenter.utils.BaseApplication;
import com.common.android.utils.CustomActivityManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * One ad unit of a banner, rect or rewarded manager: the request machinery they share. Subclasses
 * make the Admob request and report back through the dealWith* methods.
 */
public abstract class SingleAd implements ManagedAd {
    protected final Context mContext;
    private final AdType mAdType;
    /** Log tag of the ad type. */
    private final String mTag;
    private final int mAdVendor;
    private final String mAdID;
    /** 0 is the highest priority. */
    private final int index;
    /** The ads of the manager; its size is the queue index a failed ad is cached with. */
    private final List<?> mContainer;
    /**
     * May be null. Every callback checks it.
     */
    protected AdsListener mAdsListener;
    protected boolean bLoaded = false;
    /** 0: not loading; above 0: a load was sent to the SDK and has not answered yet. */
    protected int mLoadingCount = 0;
    /** While false (interrupted), no new request is accepted. */
    private boolean bActive = true;
    /**
     * The case of the last accepted request, repeated in the loaded and failed logs.
     */
    private String mRequestCase = "";

    protected SingleAd(AdType adType, String tag, Context context, int adVendor, String adUnitId, int index, List<?> container, AdsListener adsListener) {
        mAdType = adType;
        mTag = tag;
        mContext = context;
        mAdVendor = adVendor;
        mAdID = adUnitId;
        this.index = index;
        mContainer = container;
        mAdsListener = adsListener;
    }

    /** Sends the Admob (vendor 5) load request; runs on the UI thread. */
    protected abstract void admobPreload();

    public void setAdsListener(AdsListener adsListener) {
        mAdsListener = adsListener;
    }

    public String getAdUnitId() {
        return mAdID;
    }

    public int getIndex() {
        return index;
    }

    public boolean isActive() {
        return bActive;
    }

    public boolean isLoaded() {
        return bLoaded;
    }

    /** Only rewarded ads are ever showing full screen. */
    protected boolean isShowing() {
        // While this returns true, new requests are canceled.
        return false;
    }

    /**
     * Stops taking requests until recoveryRequests().
     */
    public void interruptRequests() {
        bActive = false;
    }

    public void recoveryRequests() {
        // Re-enabled before the preload, or the request would be canceled as paused.
        bActive = true;
        preload(AdsMsg.AD_LOG_FROM_RECOVERY);
    }

    /**
     * Requests an ad.
     *
     * @return false when the request is canceled
     */
    public boolean preload(String requestCase) {
        // cancelIfLoaded is true, so a plain preload never replaces a loaded ad.
        return request(requestCase, true);
    }

    /**
     * Posts the vendor request to the UI thread unless it is canceled. A loaded ad cancels it only
     * when cancelIfLoaded is set (a banner refresh loads over a loaded ad).
     */
    protected synchronized boolean request(String requestCase, boolean cancelIfLoaded) {
        // The order only decides which reason is logged. Any one of them cancels.
        if (newRequestWillCanceled(cancelIfLoaded)) {
            return false;
        }
        mRequestCase = requestCase;
        TLog.d(mTag, "Requesting Ad_" + (index + 1) + ". ==> Case: [request from " + requestCase + "]" + ". Ad Unit id =" + mAdID);
        // The load, and the rise of mLoadingCount, happen later on the UI thread. True only means
        // the request was posted.
        BaseApplication.runOnUiThread(() -> {
            // Only Admob (5) is served for these types; other vendors request nothing.
            if (mAdVendor == 5) {
                admobPreload();
            }
        });
        return true;
    }

    private boolean newRequestWillCanceled(boolean cancelIfLoaded) {
        String reason = null;
        if (!isActive()) {
            reason = "is paused";
        } else if (cancelIfLoaded && isLoaded()) {
            reason = "is loaded";
        } else if (mLoadingCount > 0) {
            reason = "is loading/re-loading";
        } else if (isShowing()) {
            reason = "is showing";
        } else if (AdsManager.getInstance().isAdsInterrupted()) {
            reason = "is interrupted";
        }
        if (reason != null) {
            TLog.d(mTag, "Ad_" + (index + 1) + ": new request is Canceled, Reason: [" + reason + "]. Ad id = " + mAdID);
        }
        return reason != null;
    }

    /**
     * Loads an Admob ad into view, creating the view with the main activity on first use.
     *
     * @return the view, or null when there is no main activity (nothing is requested)
     */
    protected AdView loadAdView(AdView view, AdSize adSize) {
        // The view is created once per ad. Later loads reuse it along with its listener.
        if (view == null) {
            Activity activity = CustomActivityManager.getInstance().getMainActivity();
            // Returns before counting a load, so later requests are not canceled as loading.
            if (activity == null) {
                TLog.e(mTag, "Admob initiation needs an activity passed in!!!");
                return null;
            }
            view = new AdView(activity);
            view.setAdSize(adSize);
            view.setAdUnitId(mAdID);
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    dealWithAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The integer SDK code is kept only as a string for the log.
                    dealWithAdFailed("" + errorCode);
                }

                @Override
                public void onAdOpened() {
                    dealWithAdOpened();
                }

                @Override
                public void onAdClosed() {
                    dealWithAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    // Leaving the application is what counts as a click.
                    dealWithAdClicked();
                }
            });
        }
        // Counted before loadAd, so a request made before the answer is canceled as loading. Each
        // answer, loaded or failed, takes one off.
        mLoadingCount++;
        view.loadAd(new AdRequest.Builder().build());
        // Sent for every load, including those that later fail.
        AdsMsg.sendAdsEvent(AdsMsg.AD_EVENT_REQUEST, mAdID);
        return view;
    }

    protected void dealWithAdLoaded() {
        TLog.i(mTag, "Ad_" + (index + 1) + " Loaded. ==> Case: [loaded from " + mRequestCase + "]"
                + ", priority = " + (index + 1) + ", Ad Unit id = " + mAdID);
        // Stays true until a failure. Opening or closing the ad does not clear it here.
        bLoaded = true;
        mLoadingCount--;
        if (mAdsListener != null) {
            mAdsListener.onAdsLoaded(mAdType);
        }
        AdsMsg.sendAdsEvent(AdsMsg.AD_EVENT_LOADED, mAdID);
    }

    /**
     * The ad is no longer loaded (a failed banner refresh must not block its queue) and waits in a
     * queue after all configured ads of its type.
     */
    protected void dealWithAdFailed(String errorCode) {
        TLog.i(mTag, "Ad_" + (index + 1) + " Failed, ==> Case: [failed from " + mRequestCase + "]"
                + ", Ad Unit id = " + mAdID + "\n" + "error = " + errorCode + ", priority = " + (index + 1));
        bLoaded = false;
        mLoadingCount--;
        if (mAdsListener != null) {
            mAdsListener.onAdsFailed(mAdType, AdsErrorCode.NETWORK_NO_FILL);
        }
        // The queue index is the number of configured ads: with 3 ads it is 3, which sorts after
        // all of them whatever this ad's own index.
        AdsManager.getInstance().cacheToQueue(mContainer.size(), this);
    }

    protected void dealWithAdClicked() {
        TLog.i(mTag, "Ad_" + (index + 1) + " Clicked. priority = " + (index + 1) + ", Ad Unit id = " + mAdID);
        if (mAdsListener != null) {
            mAdsListener.onAdsClicked(mAdType);
        }
        AdsMsg.sendAdsEvent(AdsMsg.AD_EVENT_CLICKED, mAdID);
    }

    protected void dealWithAdOpened() {
        TLog.i(mTag, "Ad_" + (index + 1) + " Opened. priority = " + (index + 1) + ", Ad Unit id = " + mAdID);
        if (mAdsListener != null) {
            mAdsListener.onAdsExpanded(mAdType);
        }
    }

    /**
     * Nothing is requested here. A closed ad of these types loads again only on a later request.
     */
    protected void dealWithAdClosed() {
        TLog.i(mTag, "Ad_" + (index + 1) + " Dismissed. priority = " + (index + 1) + ", Ad Unit id = " + mAdID);
        if (mAdsListener != null) {
            mAdsListener.onAdsCollapsed(mAdType);
        }
    }
}
