package com.common.android.ads.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Manifest settings, the activity that holds the banner, and the app store.
 */
public class AdsTools {
    private static final String TAG = "AdsTools";
    /**
     * Weak, so the registered activity can be collected after it is destroyed; getBannerActivity()
     * then returns null.
     */
    private static WeakReference<Activity> sBannerActivity;

    /**
     * The application meta-data value of key as a String, or null when it is not set. aapt stores
     * numbers and booleans typed, so they are turned back into their text.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA the metaData Bundle is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An app with no meta-data at all has a null Bundle.
            Object value = metaData == null ? null : metaData.get(key);
            // A value of 123 comes back as the Integer 123 and is returned as "123"; true is
            // returned as "true".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            TLog.e(TAG, "no meta-data for " + key + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * True when the meta-data TestAds is true: the TestAds_* settings are used instead.
     */
    public static boolean isTestAds(Context context) {
        // An unset value or anything but "true" (in any case) gives false.
        return Boolean.parseBoolean(getMetaData(context, "TestAds"));
    }

    /**
     * The value of one of the TestAds_* settings.
     */
    public static String getTestAdsInfo(Context context, String key) {
        return getMetaData(context, key);
    }

    /**
     * The activity the banner is laid into, instead of the top activity.
     */
    public static void registerContextForBanner(Context context) {
        if (context instanceof Activity) {
            // A context that is not an activity is ignored, and the earlier registration stays.
            sBannerActivity = new WeakReference<>((Activity) context);
        }
    }

    public static void unRegisterContextForBanner(Context context) {
        // Cleared only when the same activity unregisters, so an older activity cannot drop a
        // newer registration.
        if (getBannerActivity() == context) {
            sBannerActivity = null;
        }
    }

    public static Activity getBannerActivity() {
        return sBannerActivity == null ? null : sBannerActivity.get();
    }

    /**
     * Opens the store page of the app with the given id.
     */
    public static void openAppStore(Context context, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        // Needed when context is not an activity, such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app is installed: the error is logged and nothing opens.
            TLog.e(TAG, "no app store to open " + appId);
        }
    }
}
