package com.common.android.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.android.ads.platform.multiple.unity.UnityDelegateUtil;
import com.common.android.ads.tools.AdsTools;
import com.common.android.utils.CustomActivityManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric starts the app from the manifest (MyApplication -> MkSDK.init) before each test;
 * startHost() then plays the Unity host: the engine's activity and its message listener.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** What the host received, as "Method json". */
    protected final List<String> messages = new ArrayList<>();
    protected Activity host;

    /** Creates the engine's activity and waits until MkSDK has started the mediation SDKs. */
    protected void startHost() throws InterruptedException {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager.getInstance().setUnityMsgLister((gameObject, method, message) -> messages.add(method + " " + message));
        AdsManager.getInstance().setGameObjName("AdsReceiver");
        // The first MobileAds log marks that MkSDK has started the mediation SDKs.
        waitFor(() -> !ShadowLog.getLogsForTag("MobileAds").isEmpty());
    }

    protected static void setupAndPreload(int adTypes) {
        AdsManager.getInstance().setup(adTypes, true);
        AdsManager.getInstance().preloadAll();
        idle();
    }

    /** Runs what the main looper has due within the next second of its clock. */
    protected static void idle() {
        // The clock moves by exactly one second; anything posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits up to 5 s of real time, for background threads and timers, running the main looper. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 polls of 50 ms give 5 s of real time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checked once more so that a timeout fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    protected int count(String message) {
        return Collections.frequency(messages, message);
    }

    protected static RemoteConfig remoteConfig(String json) {
        return new Gson().fromJson(json, RemoteConfig.class);
    }

    /** The singletons outlive a test in Robolectric's sandbox: release them as the app would. */
    @After
    public void releaseAds() {
        // destory releases this instance's native ads and Unity delegates; destroy then removes
        // the banner, stops the queues and leaves a fresh manager.
        AdsManager.getInstance().destory();
        AdsManager.destroy();
        UnityDelegateUtil.setGameId(null);
        AdsTools.unRegisterContextForBanner(AdsTools.getBannerActivity());
        CustomActivityManager.destroy();
    }
}
