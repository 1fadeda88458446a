package com.common.android.ads;

import android.app.Activity;
import android.content.Context;

import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.ads.platform.multiple.AdUnitEntry;
import com.common.android.ads.platform.multiple.SingleReward;
import com.common.android.ads.tools.TLog;
import com.common.android.utils.Constants;
import com.common.android.utils.CustomActivityManager;

import java.util.List;

/**
 * The rewarded ads of the app, in priority order. Their queues are served by the interstitial
 * timers.
 */
public class RewardedAds extends BaseAds<SingleReward> {
    private static final String TAG = AdsMsg.AD_LOG_TAG_REWARDED;
    private static RewardedAds instance = null;

    private RewardedAds() {
    }

    public static synchronized RewardedAds getInstance() {
        if (instance == null) {
            instance = new RewardedAds();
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
    protected SingleReward createAd(Context context, AdUnitEntry entry, int index, List<SingleReward> container, AdsListener adsListener) {
        return new SingleReward(context, entry.getVendor(), entry.getAdUnitId(), index, container, adsListener);
    }

    public void preload() {
        // Remote lists are not used here either. AD_INTERSTITIAL starts the interstitial queue
        // timers for rewarded ads too.
        preloadAds(null, null, "REWARDED_IDS", Constants.TEST_ADS_REWARDED, AdsManager.AD_INTERSTITIAL);
    }

    /**
     * Shows the first loaded rewarded ad in priority order on the top activity.
     *
     * @return false when none is loaded or there is no activity
     */
    public boolean show() {
        // Priority wins: a higher ad that is loaded is chosen even if a lower one loaded earlier.
        SingleReward reward = getFirstLoaded();
        // The top activity, so the ad opens over whichever screen is in front.
        Activity activity = CustomActivityManager.getInstance().getTopActivity();
        if (reward == null || activity == null) {
            TLog.d(TAG, "no rewarded ad is loaded or no activity to show it on");
            return false;
        }
        // The ad's own show result. Rewards arrive separately through onRewarded.
        return reward.show(activity);
    }
}
