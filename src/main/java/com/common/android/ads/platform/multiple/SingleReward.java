/*
 * Loads and shows one Admob rewarded unit through the SingleAd request flow. admobPreload builds a
 * new RewardedAd and passes its load result to dealWithAdLoaded or dealWithAdFailed. show posts
 * the SDK call to the UI thread, and the show callbacks set bShowing and the loaded flag. Closing
 * an ad clears both flags and starts the next load.
 */
package com.common.android.ads.platform.multiple;

import android.app.Activity;
import android.content.Context;

import com.common.android.ads.AdType;
import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.listener.AdsListenerWithRewarded;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.analyticscenter.utils.BaseApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.List;

/**
 * One rewarded unit: a new Admob RewardedAd per load. A closed ad loads again.
 */
public class SingleReward extends SingleAd {
    private RewardedAd mRewardedAd;
    /**
     * True from the open callback until the close callback; isShowing reports it.
     */
    private boolean bShowing = false;

    public SingleReward(Context context, int adVendor, String adUnitId, int index, List<SingleReward> container, AdsListener adsListener) {
        super(AdType.AdTypeRewardedAds, AdsMsg.AD_LOG_TAG_REWARDED, context, adVendor, adUnitId, index, container, adsListener);
    }

    @Override
    protected boolean isShowing() {
        return bShowing;
    }

    @Override
    protected void admobPreload() {
        // Each load makes a new RewardedAd and replaces the field, so show uses the latest one.
        mRewardedAd = new RewardedAd(mContext, getAdUnitId());
        mLoadingCount++;
        mRewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                dealWithAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // The int code is passed on as its text, e.g. 3 gives "3".
                dealWithAdFailed("" + errorCode);
            }
        });
        AdsMsg.sendAdsEvent(AdsMsg.AD_EVENT_REQUEST, getAdUnitId());
    }

    /**
     * Takes the reward out of its queue and requests it.
     */
    public synchronized boolean pickFromQueue() {
        return preload(AdsMsg.AD_LOG_FROM_QUEUE + "reward");
    }

    /**
     * Shows the loaded ad on activity; the SDK call is posted to the UI thread.
     *
     * @return false when no ad is loaded
     */
    public boolean show(Activity activity) {
        if (!isLoaded()) {
            return false;
        }
        // Copied so the posted lambda shows the ad checked just above, even if a new load replaces
        // the field before the lambda runs.
        RewardedAd rewardedAd = mRewardedAd;
        BaseApplication.runOnUiThread(() -> rewardedAd.show(activity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                dealWithAdOpened();
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // Only a listener that implements AdsListenerWithRewarded hears of the reward; any
                // other listener gets no reward callback.
                if (mAdsListener instanceof AdsListenerWithRewarded) {
                    ((AdsListenerWithRewarded) mAdsListener).onRewarded(reward.getType(), reward.getAmount(), false);
                }
            }

            @Override
            public void onRewardedAdClosed() {
                dealWithAdClosed();
            }
        }));
        // True means the show was posted, not that the ad has opened; the opening comes later
        // through dealWithAdOpened.
        return true;
    }

    @Override
    protected void dealWithAdOpened() {
        bShowing = true;
        super.dealWithAdOpened();
        AdsMsg.sendAdsEvent(AdsMsg.AD_EVENT_SHOWED, getAdUnitId());
    }

    /**
     * The shown ad is spent: it loads again.
     */
    @Override
    protected void dealWithAdClosed() {
        bShowing = false;
        // The shown ad cannot be shown again, so the unit is marked not loaded before the reload
        // below starts.
        bLoaded = false;
        super.dealWithAdClosed();
        preload(AdsMsg.AD_LOG_FROM_CLOSE);
    }

    @Override
    public void destory() {
        // Only drops the reference; unlike the banner and rect units, there is no view to destroy.
        mRewardedAd = null;
    }
}
