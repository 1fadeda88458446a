/*
 * Defines shared names for ad analytics events, their bundle keys and log tags, and a process-wide
 * static switch that decides whether ad events reach AnalyticsCenter. The switch starts off, so
 * both send methods drop every event until enableAdsEvent is called, and disableAdsEvent stops
 * forwarding again.
 */
package com.common.android.ads.platform;

import android.os.Bundle;

import com.common.android.analyticscenter.AnalyticsCenter;

public class AdsMsg {

    public final static String AD_EVENT_REQUEST = "ads_request";
    public final static String AD_EVENT_LOADED = "ads_loaded";
    public final static String AD_EVENT_SHOWED = "ads_showed";
    public final static String AD_EVENT_CLICKED = "ads_clicked";
    public final static String AD_EVENT_SHOW_FAILED = "ads_show_failed";//:广告展示失败
    public static final String SUB_APP_ID_KEY = "subapp_id";
    public static final String AD_ID_KEY = "ads_id";
    public static final String IS_NEW_CREATIVE_KEY = "is_new_creative";

    public static final String AD_LOG_TAG_BANNER = "BannerLog";
    public static final String AD_LOG_TAG_INTERSTITIAL = "InterstitialLog";
    public static final String AD_LOG_TAG_RECT = "RectLog";
    public static final String AD_LOG_TAG_REWARDED = "RewardedLog";

    //The Key of the extension field shows the source of the data
    public static final String AD_LOG_FROM_INIT = "initiate";
    public static final String AD_LOG_FROM_CLOSE = "ads_closed";
    public static final String AD_LOG_FROM_SHOW12 = "ads_showed_12s";
    public static final String AD_LOG_FROM_SHOW15 = "ads_showed_15s";
    public static final String AD_LOG_FROM_CLICKED = "ads_clicked";
    public static final String AD_LOG_FROM_QUEUE = "queue_";
    public static final String AD_LOG_FROM_RESUME = "resume";
    public static final String AD_LOG_FROM_RECOVERY = "recovery";


    /**
     * Shared by every caller in the process and read on each send, so toggling it affects only
     * events sent afterwards.
     */
    private static boolean bAdsEvent = false;

    public static void enableAdsEvent() {
        bAdsEvent = true;
    }

    public static void disableAdsEvent() {
        bAdsEvent = false;
    }

    /**
     * 广告统计值上报
     **/
    public static void sendAdsEvent(String adTypeKey, String adTypeVlaue) {
        // When the switch is off the event is dropped at once; nothing is queued or replayed once
        // events are enabled.
        if (!bAdsEvent) return;

        AnalyticsCenter.getInstace().sendAdsEvents(adTypeKey, adTypeVlaue);
    }

    /**
     * Uses the same gate as sendAdsEvent, then hands the bundle to AnalyticsCenter along with the
     * type key and value.
     */
    public static void sendAdsEventWithExtra(String adTypeKey, String adTypeVlaue, Bundle bundle) {
        if (!bAdsEvent) return;

        AnalyticsCenter.getInstace().sendAdsEventsWithExtra(adTypeKey, adTypeVlaue, bundle);
    }
}
