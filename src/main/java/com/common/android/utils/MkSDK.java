/*
 * Wires the SDK into the app. init registers activity lifecycle callbacks that feed
 * CustomActivityManager, and it sets the platform, log and ad-event switches. It then downloads
 * the remote config on a worker thread, or skips the download when data sync or remote config is
 * off. The mediation SDKs start through startSdksWhenReady, which is called both when the first
 * activity is created and when the download ends. Whichever of the two happens last starts them.
 * The static state is read and written only on the main thread.
 */
package com.common.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.common.android.ads.AdsManager;
import com.common.android.ads.RemoteConfig;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.ads.tools.AdsTools;
import com.common.android.ads.tools.TLog;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.analyticscenter.utils.BaseApplication;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SDK setup, called once from Application.onCreate. The mediation SDKs are started once both the
 * main activity exists and the remote config download has ended, whether it worked or not.
 */
public class MkSDK {
    private static final String TAG = "MkSDK";
    /**
     * 10 * 1000 = 10000 ms, applied to connecting and to reading separately, so one download can
     * take longer than ten seconds in all.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    // Touched only on the main thread, so no locking. Each init starts a new generation, and a
    // download from an earlier init is then ignored.
    private static int sGeneration = 0;
    /**
     * Set true when the download is done or skipped; a failed download counts as done.
     */
    private static boolean sDownloadEnded = false;
    /**
     * Guards against a second start within the same init.
     */
    private static boolean sSdksStarted = false;

    /**
     * The app store code, from the meta-data PLATFORM_CODE; 0 when unset or not a number.
     */
    public static int getPlatformCode(Context context) {
        // Integer.parseInt(null) throws NumberFormatException, so unset meta-data falls into the
        // catch as well.
        try {
            return Integer.parseInt(AdsTools.getMetaData(context, "PLATFORM_CODE"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when the app is debuggable.
     */
    public static boolean getDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void init(Builder builder) {
        final Application application = builder.application;
        // Example: a first init takes generation 1 and a second init takes 2. When the first
        // download finishes, its check 1 != 2 makes it return without touching anything.
        final int generation = ++sGeneration;
        sDownloadEnded = false;
        // Both flags are reset so that a new init waits for its own download and can start the
        // SDKs again.
        sSdksStarted = false;

        CustomActivityManager.getInstance().setApplication(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The first activity created becomes the main one.
                if (CustomActivityManager.getInstance().getMainActivity() == null) {
                    // Stays set for later activities, so this branch and the start attempt run
                    // only for the first activity created.
                    CustomActivityManager.getInstance().setMainActivity(activity);
                    // Covers the case where the download ended before any activity existed.
                    startSdksWhenReady();
                }
            }
            @Override
            public void onActivityStarted(Activity activity) {
                // Paired with releaseActivityCounter in onActivityStopped.
                CustomActivityManager.getInstance().addActivityCounter();
            }
            @Override
            public void onActivityResumed(Activity activity) {
                CustomActivityManager.getInstance().setTopActivity(activity);
            }
            @Override
            public void onActivityPaused(Activity activity) {
                CustomActivityManager.getInstance().setPausedActivity(activity);
            }
            @Override
            public void onActivityStopped(Activity activity) {
                CustomActivityManager.getInstance().releaseActivityCounter();
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override
            public void onActivityDestroyed(Activity activity) {}
        });

        AppPlateform.setPlatform(builder.appPlatform);
        TLog.setDebugMode(builder.debugMode);
        if (builder.enableAdsEvent) AdsMsg.enableAdsEvent();
        else AdsMsg.disableAdsEvent();

        // Without a download, the download counts as ended at once. If no activity exists yet, the
        // start waits for onActivityCreated.
        if (!builder.needDataSync || !builder.enableRemoteConfig) {
            sDownloadEnded = true;
            startSdksWhenReady();
            return;
        }
        // Null when the key is unset. new URL(null) then throws, and the download returns null
        // like any failure.
        final String url = AdsTools.getMetaData(builder.context, Constants.CLOUD_FLARE_URL_KEY);
        // The network call runs off the main thread, and its result is posted back so the shared
        // flags are only touched on the main thread.
        new Thread(() -> {
            RemoteConfig config = downloadRemoteConfig(url);
            BaseApplication.runOnUiThread(() -> {
                // A result from an earlier init is dropped here, before it can set the config or
                // the flags.
                if (generation != sGeneration) return;
                // A null config leaves AdsManager's config as it was, but the download still
                // counts as ended.
                if (config != null) AdsManager.getInstance().setRemoteConfig(config);
                sDownloadEnded = true;
                startSdksWhenReady();
            });
        }).start();
    }

    /**
     * GETs and parses the remote config; null on any failure, and the manifest ids are used then.
     */
    private static RemoteConfig downloadRemoteConfig(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200, redirects included, ends as a failure.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                TLog.e(TAG, "remote config download failed, HTTP " + code + " from " + url);
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies the body in reads of at most 4096 bytes until read returns -1 at end of
                // stream.
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            }
            // Gson returns null for an empty body, which is logged below; malformed JSON throws
            // and is caught as a failure.
            RemoteConfig config = new Gson().fromJson(body.toString("UTF-8"), RemoteConfig.class);
            if (config == null) TLog.e(TAG, "remote config from " + url + " is empty");
            return config;
        } catch (Exception e) {
            TLog.e(TAG, "remote config download failed from " + url + ": " + e);
            return null;
        } finally {
            // Runs on success, on the non-200 return and after exceptions; connection is still
            // null only when creating the URL or opening the connection failed.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Starts the mediation SDKs once per init, when the main activity exists and the download has
     * ended. Main thread only.
     */
    private static void startSdksWhenReady() {
        // Example: the download ends first while no main activity exists, so nothing starts. The
        // first activity's creation then passes all three tests and starts the SDKs once.
        if (!sSdksStarted && sDownloadEnded && CustomActivityManager.getInstance().getMainActivity() != null) {
            sSdksStarted = true;
            AdsManager.getInstance().initMediationAdsSDKs();
        }
    }

    /**
     * Setters return this for chaining. init calls setApplication and
     * registerActivityLifecycleCallbacks on application, so it must be set before init.
     */
    public static class Builder {
        private final Context context;
        private Application application;
        private int appPlatform;
        private int appStoreCode;
        // checkNetwork, needShowNetwrokCheckingProgress, needIAP (and appStoreCode) are only kept
        // here: this project has no network check, purchases or store-specific code to use them.
        private boolean checkNetwork;
        private boolean needShowNetwrokCheckingProgress;
        private boolean debugMode;
        private boolean needDataSync;
        private boolean needIAP;
        private boolean enableRemoteConfig;
        private boolean enableAdsEvent;

        /**
         * init reads the remote config URL meta-data through this context.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplication(Application application) { this.application = application; return this; }
        public Builder appPlatform(int appPlatform) { this.appPlatform = appPlatform; return this; }
        public Builder appStoreCode(int appStoreCode) { this.appStoreCode = appStoreCode; return this; }
        public Builder checkNetwork(boolean checkNetwork) { this.checkNetwork = checkNetwork; return this; }
        public Builder needShowNetwrokCheckingProgress(boolean show) { needShowNetwrokCheckingProgress = show; return this; }
        public Builder debugMode(boolean debugMode) { this.debugMode = debugMode; return this; }
        public Builder needDataSync(boolean needDataSync) { this.needDataSync = needDataSync; return this; }
        public Builder needIAP(boolean needIAP) { this.needIAP = needIAP; return this; }
        public Builder enableRemoteConfig(boolean enableRemoteConfig) { this.enableRemoteConfig = enableRemoteConfig; return this; }
        public Builder enableAdsEvent(boolean enableAdsEvent) { this.enableAdsEvent = enableAdsEvent; return this; }
    }
}
