package com.zenbevio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.android.ads.AdsManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cdn.StandInCdn;

/**
 * The README's example: the Unity host's part, and no more. Robolectric starts the app from its
 * manifest (MyApplication -> MkSDK.init), the stand-in CDN serves the remote config, and this
 * class does what the engine does: it owns the activity, receives the ad callbacks as messages and
 * calls AdsManager from its scripts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    private static StandInCdn cdn;

    @BeforeClass
    public static void startCdn() {
        // Started once for the whole class and stopped after it, so the download kicked off at app
        // startup has a server to reach.
        cdn = StandInCdn.start(18470);
    }

    @AfterClass
    public static void stopCdn() {
        cdn.stop();
    }

    @Test
    public void run() throws InterruptedException {
        // The engine's activity, the first one created: MkSDK makes it the main activity.
        Robolectric.buildActivity(Activity.class).setup();
        AdsManager ads = AdsManager.getInstance();
        // Set before any ad work so no callback is missed. Each callback arrives as game object,
        // method and message; here they are printed.
        ads.setUnityMsgLister((gameObject, method, message) ->
                System.out.println("message to " + gameObject + "." + method + ": " + message));
        ads.setGameObjName("AdsReceiver");

        // The remote config is downloaded in the background while the game starts.
        for (int i = 0; i < 100 && ads.getRemoteConfig() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        System.out.println("remote config downloaded: " + (ads.getRemoteConfig() != null));

        ads.setup(AdsManager.AD_BANNER | AdsManager.AD_RECT | AdsManager.AD_INTERSTITIAL | AdsManager.AD_REWARDED, true);
        ads.preloadAll();
        // Lets the requests posted to the UI thread run before anything is shown.
        idle();

        System.out.println("showAd(AD_BANNER) = " + ads.showAd(AdsManager.AD_BANNER));
        idle();
        System.out.println("showAd(AD_INTERSTITIAL) = " + ads.showAd(AdsManager.AD_INTERSTITIAL));
        idle();
        System.out.println("showAd(AD_REWARDED) = " + ads.showAd(AdsManager.AD_REWARDED));
        idle();
        AdsManager.destroy();
    }

    /** Runs what is due on the main looper, within the next second of its clock. */
    private static void idle() {
        // Tasks posted further ahead than a second, such as a later banner refresh, stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
