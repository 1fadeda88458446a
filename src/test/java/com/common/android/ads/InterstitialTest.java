/*
 * Exercises interstitials one vendor unit at a time. configure() tears AdsManager down, installs
 * the message listener and sets a remote config. That config lists only the given vendor-prefixed
 * units, and its 600 s timers cannot fire during a test; then it sets up and preloads. Tests step
 * the main looper exactly, with runOneTask, idle or idleFor, to watch the load, the mask during a
 * DFP show, the Admob native activity, refused requests logged under InterstitialLog, the show
 * timeout and ad expiry.
 */
package com.common.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.common.android.R;
import com.common.android.ads.platform.multiple.SingleInterstitial;
import com.common.android.ads.platform.multiple.admobnative.AdmobNativeBridge;
import com.common.android.ads.platform.multiple.admobnative.AdmobNativeInterstitialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

/**
 * Interstitials: the show of each vendor, DFP store clicks, Admob native, and the request rules.
 */
public class InterstitialTest extends AppTestBase {
    private static final String TAG = "InterstitialLog";
    private static final String DFP = "DFP-/6499/manifest/interstitial";
    /**
     * Interstitial messages carry ad type 4.
     */
    private static final String LOADED = "OnAdsLoaded {\"ad_type\":\"4\"}";
    private static final String EXPANDED = "OnAdsExpanded {\"ad_type\":\"4\"}";
    private static final String COLLAPSED = "OnAdsCollapsed {\"ad_type\":\"4\"}";

    /** Releases the last ads and preloads only the given units (remote list); nothing loads before idle(). */
    private SingleInterstitial configure(String ids) {
        // Both teardowns run, so no config, timer or queue from startHost or from the loop's
        // previous pass carries over.
        AdsManager.getInstance().destory();
        AdsManager.destroy();
        AdsManager.getInstance().setUnityMsgLister((gameObject, method, json) -> messages.add(method + " " + json));
        AdsManager.getInstance().setRemoteConfig(remoteConfig("{\"PHONE_INTERSTITIAL_IDS\":\"" + ids
                + "\",\"BANNER_Q1_TIMER\":600,\"BANNER_Q2_TIMER\":600,\"INTERSTITIAL_Q1_TIMER\":600,"
                + "\"INTERSTITIAL_Q2_TIMER\":600,\"REQUEST_TIME_INTERVAL\":600}"));
        AdsManager.getInstance().setup(AdsManager.AD_INTERSTITIAL, true);
        AdsManager.getInstance().preloadAll();
        // Nothing has loaded yet, so clearing here leaves only this pass's messages.
        messages.clear();
        return InterstitialAds.getInstance().mInterstitial;
    }

    private static boolean show() {
        return AdsManager.getInstance().showAd(AdsManager.AD_INTERSTITIAL);
    }

    private static ShadowLooper main() {
        return shadowOf(Looper.getMainLooper());
    }

    @Test
    public void showAdShowsTheLoadedAdOfEachVendorThenLoadsItAgain() throws Exception {
        startHost();
        // A placement of its own: the Unity stand-in keeps placement states across tests.
        for (String id : new String[] {DFP, "FACEBOOK-manifest_placement", "ADMOB-ca-app-pub-0000000000000000/4000000001",
                "MOPUB-mopub-manifest-interstitial", "UNITY-interstitial_test"}) {
            configure(id);
            // Before idle() the request is only posted, so there is nothing to show.
            assertFalse(id, show());
            idle();
            assertTrue(id, show());
            if (id.equals(DFP)) {
                // Only the DFP show is stepped task by task, so that the mask view, id -1000, can
                // be seen while the show is under way.
                main().runOneTask(); // arms the show timeout, asks for the mask, shows
                main().runOneTask();
                assertNotNull(host.findViewById(-1000));
            }
            idle();
            // Once the ad closes, the mask is gone for every vendor.
            assertNull(id, host.findViewById(-1000));
            // Each vendor reports load, expand and collapse, then loads again after closing.
            assertEquals(id, Arrays.asList(LOADED, EXPANDED, COLLAPSED, LOADED), messages);
        }
    }

    @Test
    public void dfpClickEventOpensTheStorePage() throws Exception {
        startHost();
        SingleInterstitial dfp = configure(DFP);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // An impression event starts no activity; a click with a package name opens that package's
        // market details page.
        dfp.onAppEvent("impression", "com.example.app");
        assertNull(app.getNextStartedActivity());
        dfp.onAppEvent("click", "com.example.app");
        Intent store = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.app", store.getDataString());
    }

    @Test
    public void admobNativeShowsInItsActivityUntilClosed() throws Exception {
        startHost();
        String unit = "ca-app-pub-0000000000000000/4000000002";
        // The ADMOBNATIVE prefix makes the ad show in AdmobNativeInterstitialActivity, with the
        // unit passed as UNIT_ID.
        configure("ADMOBNATIVE-" + unit);
        idle();
        assertTrue(show());
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdmobNativeInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(unit, intent.getStringExtra("UNIT_ID"));
        // Robolectric records started activities without launching them, so the test builds the
        // activity from the recorded intent.
        Activity ad = Robolectric.buildActivity(AdmobNativeInterstitialActivity.class, intent).setup().get();
        idle();
        // Only expand is sent while the activity is up. Close finishes it and drops the cached
        // bean, and collapse and a reload follow.
        assertEquals(Arrays.asList(LOADED, EXPANDED), messages);
        ad.findViewById(R.id.native_ad_close).performClick();
        assertTrue(ad.isFinishing());
        assertNull(AdmobNativeBridge.getInstance().getNativeBean(unit));
        idle();
        assertEquals(Arrays.asList(LOADED, EXPANDED, COLLAPSED, LOADED), messages);
    }

    @Test
    public void requestsAreCanceledWhileInterruptedLoadingLoadedOrPaused() throws Exception {
        startHost();
        SingleInterstitial ad = configure(DFP); // its first request is posted
        AdsManager.getInstance().interruptAds();
        // Each refused preload logs its reason: interrupted, loading, loaded, then paused.
        // Recovery and resume each log a new request with their own case.
        assertFalse(ad.preload("test"));
        assertTrue(logged(TAG, "[is interrupted]"));
        AdsManager.getInstance().recoveryAds();
        assertTrue(logged(TAG, "[request from recovery]"));
        main().runOneTask(); // a request reaches the SDK
        assertFalse(ad.preload("test"));
        assertTrue(logged(TAG, "[is loading/re-loading]"));
        idle();
        assertFalse(ad.preload("test"));
        assertTrue(logged(TAG, "[is loaded]"));
        assertTrue(show());
        main().idle(); // opened and closed: no longer loaded
        // While paused, preload is refused; resume then requests the ad again.
        ad.pause();
        assertFalse(ad.preload("test"));
        assertTrue(logged(TAG, "[is paused]"));
        ad.resume();
        assertTrue(logged(TAG, "[request from resume]"));
    }

    @Test
    public void aShowThatNeverOpensTimesOutAndRequestsAgain() throws Exception {
        startHost();
        configure(DFP);
        idle();
        assertTrue(show());
        main().runOneTask(); // arms the 6 s timeout; the opened callback stays queued
        // Real time for the timeout's Timer thread, without running the main looper.
        for (int i = 0; i < 200 && !logged(TAG, "showing-time-out"); i++) {
            Thread.sleep(50);
        }
        // The loop allows up to 200 × 50 ms = 10 s of real time, more than the 6 s timeout. The
        // timeout logs and then requests the ad again.
        assertTrue(logged(TAG, "showing-time-out"));
        assertTrue(logged(TAG, "[request from show time out]"));
    }

    /** Instrumented, SingleInterstitial's System.currentTimeMillis() follows the looper clock. */
    @Test
    @Config(instrumentedPackages = "com.common.android.ads.platform.multiple")
    public void aFacebookAdExpiresAfterThirtyMinutes() throws Exception {
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L); // the fake clock starts near 0, where a load stamp of 0 s reads as none
        startHost();
        SingleInterstitial ad = configure("FACEBOOK-manifest_placement");
        idle();
        // 29 minutes after load the Facebook ad is still valid; two more minutes, 31 in all, pass
        // the 30-minute limit.
        main().idleFor(Duration.ofMinutes(29));
        assertFalse(ad.isAdExpired());
        main().idleFor(Duration.ofMinutes(2));
        assertTrue(ad.isAdExpired());
        // An expired ad is not shown, and a new request is logged instead.
        assertFalse(show());
        assertTrue(logged(TAG, "[request from initiate??]"));
    }
}
