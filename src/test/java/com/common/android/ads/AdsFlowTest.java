/*
 * Drives AdsManager the way the Unity host does, through AppTestBase's startHost and
 * setupAndPreload, and checks both the host messages the listener records and ShadowLog lines.
 * Each test takes its ad ids from the manifest or from a RemoteConfig parsed from JSON. It then
 * steps the main looper with idle(), or uses waitFor() to give real time to timer threads.
 * Assertions count messages built by event() and search tags such as BannerLog and
 * InterstitialLog, so log wording is part of what is tested. The base class's @After releases the
 * singletons between tests.
 */
package com.common.android.ads;

import static com.common.android.ads.AdsManager.AD_BANNER;
import static com.common.android.ads.AdsManager.AD_INTERSTITIAL;
import static com.common.android.ads.AdsManager.AD_RECT;
import static com.common.android.ads.AdsManager.AD_REWARDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.common.android.ads.platform.multiple.SingleInterstitial;
import com.common.android.ads.platform.multiple.admobnative.AdmobNativeBridge;
import com.google.android.gms.ads.AdView;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The ad flows the Unity host drives through AdsManager: preload, show, queues, interruption and
 * destruction, on the manifest ids or a remote config.
 */
public class AdsFlowTest extends AppTestBase {
    /** 1 s queue timers; every unit id is empty, so every load fails; ad 1 of each type belongs in queue 1. */
    private static final String FAILING = "{\"BANNER_Q1_TIMER\":1,\"BANNER_Q2_TIMER\":1,\"INTERSTITIAL_Q1_TIMER\":1,"
            + "\"INTERSTITIAL_Q2_TIMER\":1,\"REQUEST_TIME_INTERVAL\":1,\"BANNER_IN_Q1\":\"1\",\"INTERSTITIAL_IN_Q1\":\"1\","
            + "\"PHONE_BANNER_IDS\":\"ADMOB-,ADMOB-\",\"PHONE_INTERSTITIAL_IDS\":\"ADMOB-,ADMOB-\"}";

    /**
     * Builds a message as the listener records it: the method, a space, then JSON with the ad type
     * as a string. For example, event("OnAdsLoaded", 4) gives OnAdsLoaded {"ad_type":"4"}.
     */
    private static String event(String method, int adType) {
        return method + " {\"ad_type\":\"" + adType + "\"}";
    }

    private static AdsManager ads() {
        return AdsManager.getInstance();
    }

    @Test
    public void setupAndPreloadLoadEveryManifestAdAndStartChartboost() throws Exception {
        // Unity Ads is process-wide: spend the placement an earlier test may have left ready.
        UnityAds.show(null, "video");
        startHost();
        setupAndPreload(AD_BANNER | AD_RECT | AD_INTERSTITIAL | AD_REWARDED);
        // One OnAdsLoaded is expected per loaded unit: two banners, one rect, six interstitials
        // and one rewarded from the manifest.
        assertEquals(2, count(event("OnAdsLoaded", 1)));
        assertEquals(1, count(event("OnAdsLoaded", 2)));
        assertEquals(6, count(event("OnAdsLoaded", 4)));
        assertEquals(1, count(event("OnAdsLoaded", 16)));
        assertTrue(logged("Chartboost", "cb-app-manifest"));
    }

    @Test
    public void rewardedShowsGrantsTheRewardAndLoadsAgain() throws Exception {
        startHost();
        ads().setup(AD_REWARDED, true);
        ads().preloadAll();
        assertFalse(ads().showAd(AD_REWARDED)); // still loading
        // Lets the posted load finish, so the second showAd succeeds.
        idle();
        assertTrue(ads().showAd(AD_REWARDED));
        idle();
        // The exact order is load, expand, reward of amount 1 not skipped, collapse, then a reload
        // once the ad closes; the reload only appears because of the idle() after the show.
        assertEquals(Arrays.asList(event("OnAdsLoaded", 16), event("OnAdsExpanded", 16),
                "OnRewarded {\"item_name\":\"reward\",\"amount\":\"1\",\"isskipped\":\"0\"}",
                event("OnAdsCollapsed", 16), event("OnAdsLoaded", 16)), messages);
    }

    /**
     * The banner width and height asserted below depend on this screen density.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerIsLaidOutMovedHiddenRefreshedAndRemoved() throws Exception {
        startHost();
        setupAndPreload(AD_BANNER | AD_INTERSTITIAL);
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        // A registered activity takes the banner instead of the host, so the AdView's root is that
        // activity's decor view.
        AdsManager.registerContextForBanner(other);
        assertTrue(ads().showAd(AD_BANNER));
        idle();
        AdView view = BannerAds.getInstance().mBanner.getAdView();
        assertSame(other.getWindow().getDecorView(), view.getRootView());
        // After unregistering, the next show moves the same AdView back under the host window.
        AdsManager.unRegisterContextForBanner(other);
        ads().showAd(AD_BANNER);
        idle();
        assertSame(host.getWindow().getDecorView(), view.getRootView());

        ads().setBannerPosition(AD_BANNER, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        idle();
        assertLayout(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        // XY placement switches gravity to top-left and uses the values as margins, so (10, 20)
        // becomes leftMargin 10 and topMargin 20.
        ads().setBannerPositionXY(10, 20);
        idle();
        assertLayout(view, Gravity.TOP | Gravity.LEFT, 10, 20);
        // Setting only Y goes back to horizontal centering, with leftMargin 0 and topMargin 30.
        ads().setBannerPositionY(30);
        idle();
        assertLayout(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 30);
        // Hiding sets the view GONE but still reports the banner size.
        ads().setHidden(AD_BANNER, true);
        idle();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(640, ads().getAdBannerWidth(AD_BANNER));
        assertEquals(100, ads().getAdBannerHeight(AD_BANNER));

        // A 1 s refresh inside idle()'s second of looper time adds one banner load to the two from
        // preload, making three.
        ads().setRefreshInterval(AD_BANNER, 1);
        idle();
        assertEquals(3, count(event("OnAdsLoaded", 1)));
        assertEquals("ca-app-pub-0000000000000000/2000000001", ads().getAdid(AD_BANNER));
        assertEquals("/6499/manifest/interstitial", ads().getAdid(AD_INTERSTITIAL));
        // removeAd detaches the AdView from its parent.
        ads().removeAd(AD_BANNER);
        idle();
        assertNull(view.getParent());
    }

    /**
     * The cast needs the banner to sit in a FrameLayout parent; any other parent type throws
     * ClassCastException here.
     */
    private static void assertLayout(View view, int gravity, int left, int top) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(gravity, params.gravity);
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
    }

    @Test
    public void failedAdsWaitInTheirRemoteQueueUntilItsTimerRequestsThem() throws Exception {
        startHost();
        ads().setRemoteConfig(remoteConfig(FAILING));
        setupAndPreload(AD_BANNER | AD_RECT | AD_INTERSTITIAL);
        // With FAILING every banner and interstitial load fails with NETWORK_NO_FILL, so the rect,
        // type 2, is the only type that loads.
        assertTrue(messages.contains("OnAdsFailed {\"ad_type\":\"1\",\"error_msg\":\"NETWORK_NO_FILL\"}"));
        assertTrue(messages.contains("OnAdsFailed {\"ad_type\":\"4\",\"error_msg\":\"NETWORK_NO_FILL\"}"));
        assertEquals(Arrays.asList(event("OnAdsLoaded", 2)), messages.stream().filter(m -> m.startsWith("OnAdsLoaded")).collect(Collectors.toList()));
        // Rect units come from the manifest and load; a queued rect is picked by the banner timers.
        ads().cacheToQueue(1, RectAds.getInstance().mAds.get(0));
        // waitFor gives the 1 s queue timers real time. For both types, ad 1 must leave queue 1
        // and ad 2 queue 2, and the queued rect must be refused because it is already loaded.
        waitFor(() -> logged("BannerLog", "Ad_1 is removed from queue_1") && logged("BannerLog", "Ad_2 is removed from queue_2")
                && logged("InterstitialLog", "Ad_1 is removed from queue_1") && logged("InterstitialLog", "Ad_2 is removed from queue_2")
                && logged("RectLog", "Reason: [is loaded]"));
    }

    @Test
    public void withoutRemoteConfigTheLastThreeAdsOfATypeGoToQueue2() throws Exception {
        startHost();
        setupAndPreload(AD_INTERSTITIAL);
        // Six interstitials come from the manifest. Of these, index 2 is logged as in Q1 and index
        // 3 is not, which puts the last three in queue 2.
        List<SingleInterstitial> all = InterstitialAds.getInstance().mInterstitial.getInterstitialContainer();
        assertEquals(6, all.size());
        ads().cacheToQueue(all.size(), all.get(2));
        assertTrue(logged("AdsManager", "Local ID:In Q1:true"));
        ads().cacheToQueue(all.size(), all.get(3));
        assertTrue(logged("AdsManager", "Local ID:In Q1:false"));
    }

    @Test
    public void interruptRefusesShowsAndRequestsUntilRecovery() throws Exception {
        startHost();
        setupAndPreload(AD_BANNER | AD_INTERSTITIAL);
        assertTrue(ads().showAd(AD_INTERSTITIAL));
        ads().interruptAds();
        idle(); // the shown ad closes; its reload is refused
        assertTrue(logged("InterstitialLog", "Reason: [is interrupted]"));
        // While interrupted, showAd refuses both types, and the banner refresh is logged as
        // paused, so the banner load count stays at two.
        assertFalse(ads().showAd(AD_BANNER));
        assertFalse(ads().showAd(AD_INTERSTITIAL));
        ads().setRefreshInterval(AD_BANNER, 1);
        idle();
        assertTrue(logged("BannerLog", "Reason: [is paused]"));
        assertEquals(2, count(event("OnAdsLoaded", 1)));
        // Interstitial loads are counted before recovery, to show that recovery adds exactly one.
        int loaded = count(event("OnAdsLoaded", 4));

        // recoveryAds requests Ad_1 with the recovery case and lets the banner show again.
        ads().recoveryAds();
        idle();
        assertTrue(logged("InterstitialLog", "Requesting Ad_1. ==> Case: [request from recovery]"));
        assertEquals(loaded + 1, count(event("OnAdsLoaded", 4)));
        assertTrue(ads().showAd(AD_BANNER));
    }

    @Test
    public void destroyRemovesTheBannerStopsTheQueuesAndLeavesAFreshManager() throws Exception {
        startHost();
        ads().setRemoteConfig(remoteConfig(FAILING));
        setupAndPreload(AD_BANNER | AD_INTERSTITIAL);
        ads().showAd(AD_BANNER);
        idle();
        AdView view = BannerAds.getInstance().mBanner.getAdView();
        assertNotNull(view.getParent());
        // Waits until a queue timer has fired once. The later silence then shows the timers were
        // stopped, not that they never ran.
        waitFor(() -> logged("BannerLog", "removed from queue_"));

        AdsManager.destroy();
        idle();
        assertNull(view.getParent());
        assertNull(ads().getRemoteConfig());
        // Clearing the log leaves only output written after destroy for the check below.
        ShadowLog.clear();
        long end = System.currentTimeMillis() + 2500; // over two ticks of the 1 s timers
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(logged("BannerLog", "removed from queue_") || logged("InterstitialLog", "removed from queue_"));
        // A second destroy resets the interrupted flag, so the fresh manager reports not
        // interrupted.
        ads().interruptAds();
        AdsManager.destroy();
        assertFalse(ads().isAdsInterrupted());
    }

    @Test
    public void destoryAlsoDropsTheNativeAdsAndTheUnityDelegates() throws Exception {
        startHost();
        setupAndPreload(AD_INTERSTITIAL);
        String nativeUnit = "ca-app-pub-0000000000000000/4000000002";
        assertNotNull(AdmobNativeBridge.getInstance().getNativeBean(nativeUnit));
        // The instance method destory, unlike the static destroy, drops the cached Admob native
        // bean for the unit.
        ads().destory();
        assertNull(AdmobNativeBridge.getInstance().getNativeBean(nativeUnit));
        ShadowLog.clear();
        UnityAds.load("video"); // Unity Ads reports the placement ready again
        idle();
        // No Loaded log after the placement becomes ready again shows the interstitial no longer
        // gets Unity's callbacks.
        assertFalse(logged("InterstitialLog", "Loaded"));
    }
}
