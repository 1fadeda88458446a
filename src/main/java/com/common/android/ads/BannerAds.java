package com.common.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.ads.platform.multiple.AdUnitEntry;
import com.common.android.ads.platform.multiple.SingleBanner;
import com.common.android.ads.tools.AdsTools;
import com.common.android.ads.tools.TLog;
import com.common.android.analyticscenter.utils.BaseApplication;
import com.common.android.utils.Constants;
import com.common.android.utils.CustomActivityManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * The banners of the app, in priority order, and the layout of the one shown. View work is posted
 * to the UI thread.
 */
public class BannerAds extends BaseAds<SingleBanner> {
    private static final String TAG = AdsMsg.AD_LOG_TAG_BANNER;
    private static BannerAds instance = null;

    /**
     * The banner in use: the first one once they are built, then the last one shown.
     */
    public SingleBanner mBanner;
    /** A Gravity value; the margins are in pixels. Kept for the next show. */
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int mLeftMargin = 0;
    private int mTopMargin = 0;
    /**
     * Bound to the main looper, so refreshes run on the UI thread. removeCallbacks only cancels
     * tasks posted through this handler.
     */
    private final Handler mRefreshHandler = new Handler(Looper.getMainLooper());
    private int mRefreshInterval = 0;
    /**
     * Kept as one instance so setRefreshInterval can cancel the pending refresh by identity before
     * posting a new one.
     */
    private final Runnable mRefreshTask = this::refreshBanner;

    private BannerAds() {
    }

    public static synchronized BannerAds getInstance() {
        if (instance == null) {
            instance = new BannerAds();
        }
        return instance;
    }

    public static synchronized void onDestroy() {
        if (instance != null) {
            // Cancels the pending refresh first. Otherwise refreshBanner would keep reposting
            // itself.
            instance.setRefreshInterval(0);
            instance.remove();
            instance.destroyAds();
        }
        instance = null;
    }

    @Override
    protected SingleBanner createAd(Context context, AdUnitEntry entry, int index, List<SingleBanner> container, AdsListener adsListener) {
        return new SingleBanner(context, entry.getVendor(), entry.getAdUnitId(), index, container, adsListener);
    }

    public void preload() {
        RemoteConfig remoteConfig = AdsManager.getInstance().getRemoteConfig();
        preloadAds(remoteConfig == null ? null : remoteConfig.getPhoneBannerIds(),
                remoteConfig == null ? null : remoteConfig.getPadBannerIds(),
                "BANNER_IDS", Constants.TEST_ADS_BANNER, AdsManager.AD_BANNER);
        // Only the first preload picks the banner. Later ones keep the one last shown.
        if (mBanner == null && !mAds.isEmpty()) {
            mBanner = mAds.get(0);
        }
        // A timer of 0 or less leaves any running interval unchanged.
        if (remoteConfig != null && remoteConfig.getBannerRefreshTimer() > 0) {
            setRefreshInterval(remoteConfig.getBannerRefreshTimer());
        }
    }

    /**
     * Lays the first loaded banner (else the current one) into the registered banner activity,
     * else the top activity.
     */
    public void show() {
        // Captured before switching so the UI task can take the previous banner off screen.
        SingleBanner old = mBanner;
        SingleBanner loaded = getFirstLoaded();
        if (loaded != null) {
            mBanner = loaded;
        }
        // Read on the calling thread. The UI task uses this copy even if mBanner changes before it
        // runs.
        SingleBanner banner = mBanner;
        BaseApplication.runOnUiThread(() -> {
            if (old != null && old != banner) {
                detach(old.getAdView());
            }
            Activity activity = AdsTools.getBannerActivity();
            if (activity == null) {
                activity = CustomActivityManager.getInstance().getTopActivity();
            }
            AdView view = banner == null ? null : banner.getAdView();
            if (view == null || activity == null) {
                TLog.w(TAG, "no banner view or no activity to show it on");
                return;
            }
            // Detached first, because addContentView rejects a view that still has a parent.
            detach(view);
            // Uses the gravity and margins last set, so a setLayout call before show takes effect
            // here.
            activity.addContentView(view, newLayoutParams());
            view.setVisibility(View.VISIBLE);
        });
    }

    /** Takes the banner view out of its parent. */
    public void remove() {
        AdView view = getAdView();
        BaseApplication.runOnUiThread(() -> detach(view));
    }

    public void setVisible(boolean visible) {
        AdView view = getAdView();
        BaseApplication.runOnUiThread(() -> {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * @param position an android.view.Gravity value
     */
    public void setLayout(int position) {
        updateLayout(position, 0, 0);
    }

    /** Top left corner at x, y pixels. */
    public void setPosition(int x, int y) {
        updateLayout(Gravity.TOP | Gravity.LEFT, x, y);
    }

    /** Centered horizontally, y pixels from the top. */
    public void setPositionVertical(int y) {
        updateLayout(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
    }

    public int getAdViewWidth() {
        // Size of the standard 320x50 dp banner on this device, e.g. 960 px wide at density 3.
        // This is not the size of the current view.
        return AdSize.BANNER.getWidthInPixels(CustomActivityManager.getInstance().getApplicationContext());
    }

    public int getAdViewHeight() {
        return AdSize.BANNER.getHeightInPixels(CustomActivityManager.getInstance().getApplicationContext());
    }

    /**
     * Refreshes the banner in use every seconds; 0 or less stops refreshing.
     */
    public void setRefreshInterval(int seconds) {
        mRefreshInterval = seconds;
        mRefreshHandler.removeCallbacks(mRefreshTask);
        if (seconds > 0) {
            // Multiplied as long, because seconds * 1000 as an int overflows above 2147483 s,
            // about 24.8 days.
            mRefreshHandler.postDelayed(mRefreshTask, seconds * 1000L);
        }
    }

    private void refreshBanner() {
        if (mBanner != null) {
            mBanner.refresh();
        }
        // Reposts itself every time. Only setRefreshInterval with 0 or less, or onDestroy, ends
        // the cycle.
        mRefreshHandler.postDelayed(mRefreshTask, mRefreshInterval * 1000L);
    }

    /** The view of the banner in use, or null. */
    private AdView getAdView() {
        return mBanner == null ? null : mBanner.getAdView();
    }

    /** Keeps the layout and applies it at once to a laid-out banner view. */
    private void updateLayout(int gravity, int leftMargin, int topMargin) {
        mGravity = gravity;
        mLeftMargin = leftMargin;
        mTopMargin = topMargin;
        AdView view = getAdView();
        BaseApplication.runOnUiThread(() -> {
            // A view not yet laid out gets the kept layout at its next show.
            if (view != null && view.getParent() != null) {
                view.setLayoutParams(newLayoutParams());
            }
        });
    }

    private FrameLayout.LayoutParams newLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGravity);
        params.leftMargin = mLeftMargin;
        params.topMargin = mTopMargin;
        return params;
    }

    private static void detach(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
