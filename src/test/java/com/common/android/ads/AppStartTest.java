/*
 * Checks what the app's start through MkSDK.init leaves behind: CustomActivityManager tracking the
 * application and its activities, the Unity platform flag, the mediation SDKs started on manifest
 * ids, and ad events sent to analytics. The first two tests use CustomActivityManager directly;
 * the rest call startHost to get the engine activity and the message listener. The mediation test
 * feeds placeholder ids through a RemoteConfig to see each SDK refuse them. The last two tests
 * re-run MkSDK.init with other builder options to switch analytics events or the platform.
 */
package com.common.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.common.android.ads.platform.multiple.admobnative.AdmobNativeInterstitialActivity;
import com.common.android.ads.platform.multiple.unity.UnityDelegateUtil;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.utils.CustomActivityManager;
import com.common.android.utils.MkSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start with no CDN reachable: activity tracking, platform, ad events and the mediation
 * start on the manifest ids.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void startRegistersTheAppAndTracksActivities() {
        CustomActivityManager manager = CustomActivityManager.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), manager.getApplication());
        assertTrue(AppPlateform.isUnity3D());
        // Before any activity is set up, the app counts as in the background.
        assertTrue(manager.isAppBackground());

        ActivityController<Activity> engine = Robolectric.buildActivity(Activity.class).setup();
        // The first activity set up becomes both the main and the top activity.
        assertSame(engine.get(), manager.getMainActivity());
        assertSame(engine.get(), manager.getTopActivity());
        assertFalse(manager.isAppBackground());
        engine.pause().stop();
        // Stopping the activity records its class name and returns the app to the background.
        assertEquals(Activity.class.getName(), manager.getLastActivityName());
        assertTrue(manager.isAppBackground());
    }

    @Test
    public void activityManagerTellsInAppReturnsAndFallsBackForTheContext() {
        CustomActivityManager manager = CustomActivityManager.getInstance();
        ActivityController<Activity> engine = Robolectric.buildActivity(Activity.class).setup().pause();
        String nativeAd = AdmobNativeInterstitialActivity.class.getName();
        // The package's activity list must include the Admob native interstitial activity.
        assertTrue(CustomActivityManager.getActivitiesClass(engine.get(), engine.get().getPackageName()).contains(nativeAd));

        ActivityController<AdmobNativeInterstitialActivity> other = Robolectric.buildActivity(AdmobNativeInterstitialActivity.class).setup().pause();
        // Pausing the native ad activity makes it the last activity name.
        assertEquals(nativeAd, manager.getLastActivityName());
        // Coming back to the engine after that in-app activity counts as a return from in-app; the
        // in-app activity itself does not.
        assertTrue(manager.resumeFromInAppActivity(engine.get()));
        assertFalse(manager.resumeFromInAppActivity(other.get()));

        CustomActivityManager.destroy();
        manager = CustomActivityManager.getInstance();
        // A fresh manager has no application context until a top activity is set; it then uses
        // that activity's application context.
        assertNull(manager.getApplicationContext());
        assertNull(manager.getTopActivity());
        manager.setTopActivity(engine.get());
        assertSame(engine.get().getApplicationContext(), manager.getApplicationContext());
    }

    @Test
    public void mediationStartsOnManifestIdsAndRefusesPlaceholders() throws InterruptedException {
        startHost();
        assertTrue(logged("MobileAds", "ca-app-pub-0000000000000000~1000000001"));
        assertTrue(logged("MoPub", "mopub-manifest-unit"));
        assertEquals("game-manifest", UnityDelegateUtil.getGameId());

        ShadowLog.clear();
        // Clearing the game id first shows that the placeholder leaves it null rather than storing
        // the placeholder.
        UnityDelegateUtil.setGameId(null);
        AdsManager.getInstance().setRemoteConfig(remoteConfig("{\"ADMOB_APP_ID\":\"Replace to your app id\","
                + "\"MOPUB_AD_UNIT_ID\":\"Replace to your unit id\",\"UNITY_GAME_ID\":\"Replace to your game id\"}"));
        AdsManager.getInstance().initMediationAdsSDKs();
        // Each placeholder is refused: no MobileAds or MoPub log, an Admob warning, and no Unity
        // game id.
        assertTrue(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        assertTrue(logged("AdsManager", "Admob initiation needs app id"));
        assertTrue(ShadowLog.getLogsForTag("MoPub").isEmpty());
        assertNull(UnityDelegateUtil.getGameId());
    }

    @Test
    public void adEventsReachAnalyticsOnlyWhenEnabled() throws InterruptedException {
        startHost();
        setupAndPreload(AdsManager.AD_REWARDED);
        // With the manifest's MkSDK init, no ad event reaches AnalyticsCenter.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsCenter").isEmpty());

        Application app = RuntimeEnvironment.getApplication();
        // Re-initialising with platform 4 and ad events enabled makes the next rewarded show log
        // ads_showed with its unit id.
        MkSDK.init(new MkSDK.Builder(app).setApplication(app).appPlatform(4).enableAdsEvent(true));
        assertTrue(AdsManager.getInstance().showAd(AdsManager.AD_REWARDED));
        idle();
        assertTrue(logged("AnalyticsCenter", "ads_showed: ca-app-pub-0000000000000000/5000000001"));
    }

    @Test
    public void jniPlatformsSetUpThroughTheTwins() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Platform 2 with debug mode is set before startHost, so the host starts on it.
        MkSDK.init(new MkSDK.Builder(app).setApplication(app).appPlatform(2).debugMode(true));
        startHost();
        setupAndPreload(AdsManager.AD_BANNER | AdsManager.AD_RECT | AdsManager.AD_INTERSTITIAL | AdsManager.AD_REWARDED);
        assertTrue(BannerAds.getInstance().isInited());
        assertTrue(InterstitialAds.getInstance().isInited());
        assertTrue(RewardedAds.getInstance().isInited());
        // On this platform rect is the only type of the four left uninitialised.
        assertFalse(RectAds.getInstance().isInited());
        // The ads load, but only a Unity host is their listener.
        assertTrue(logged("BannerLog", "Loaded"));
        // The listener receives no messages, even though the banner loaded.
        assertTrue(messages.isEmpty());
    }
}
