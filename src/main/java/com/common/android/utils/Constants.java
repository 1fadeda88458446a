/*
 * Holds shared constants and has no logic: integer codes grouped into numeric blocks, plus string
 * keys. No two integer codes here share a value, and new codes are placed in blocks by number, not
 * by declaration order.
 */
package com.common.android.utils;

public class Constants {

    /**
     * Codes 1000 to 1002 form one block, followed by 9001 to 9003.
     */
    public static final int MSG_PRE_CHECK = 1000;
    public static final int MSG_POST_CHECK_AVALIABLE = 1001;
    public static final int MSG_POST_CHECK_NOT_AVALIABLE = 1002;

    public static final int MSG_AMZ_IAP_INIT = 9001;
    public static final int MSG_AMZ_IAP_PURCHASE = 9002;
    public static final int MSG_AMZ_IAP_RESTORE = 9003;

    /**
     * The 60000 range is split into hundreds: 600xx, 601xx, 602xx, 603xx and 604xx, each block
     * kept apart from the others. Within 600xx, numbers are assigned out of declaration order; the
     * next free value there is 60008, since 60005 sits further down.
     */
    public static final int MSG_BANNER_CHECK_TURN = 60002;
    public static final int MSG_RELOAD_BANNER = 60001;
    public static final int MSG_RELOAD_BANNER_12 = 60006;
    public static final int MSG_RELOAD_BANNER_15 = 60007;
    public static final int MSG_BANNER_TYPE_CHECK_TURN = 60003;
    public static final int MSG_BANNER_TYPE_AFTER_CLICK = 60004;

    public static final int MSG_INTERSTITIAL_QUEUE_TO_PRELOAD = 60101;
    public static final int MSG_RELOAD_INTERSTITIAL = 60100;

    public static final int MSG_RECT_REFRESH = 60401;
    public static final int MSG_RELOAD_RECT = 60400;

    public static final int MSG_RELOAD_CORSSPOMO = 60200;

    public static final int MSG_RELOAD_REWARDED = 60300;

    public static final int MSG_BANNER_QUEUE_TO_PRELOAD = 60005;


    /**
     * These strings are used as lookup keys, not as the values they name.
     */
    public static final String FIREBASE_URL_KEY = "firebase_database_url";

    public static final String APPLOVEIN_SDK_KEY = "applovin.sdk.key";
    public static final String UNITY_GAME_ID = "UNITY_GAME_ID";

    /**
     * The two CDN type codes are 0 and 1, which is a separate space from the message codes above.
     */
    public static final int CDN_TYPE_FIREBASE = 0;
    public static final int CDN_TYPE_CLOUDFLARE = 1;
    public static final String CLOUD_FLARE_URL_KEY = "CLOUD_FLARE_URL";
    public static final String TMP_AUTH = "TMP_AUTH";

    public static final String ADMOB_APP_ID = "ADMOB_APP_ID";
    public static final String MOPUB_ANY_AD_ID = "MOPUB_ANY_AD_ID";


    /**
     * Every test key shares the "TestAds" prefix, so the keys can be recognised as one group.
     */
    public static final String TEST_ADS =  "TestAds";
    public static final String TEST_ADS_ADMOB_APPID =  "TestAds_AdmobAppId";
    public static final String TEST_ADS_MOPUB_ANYID = "TestAds_MopubAnyId";
    public static final String TEST_ADS_BANNER = "TestAds_Banner";
    public static final String TEST_ADS_INTERSTITIAL = "TestAds_Interstital";
    public static final String TEST_ADS_RECT =  "TestAds_Rect";
    public static final String TEST_ADS_REWARDED =  "TestAds_Rewarded";
    public static final String TEST_ADS_REWARDED_APPID =  "TestAds_RewardedAppid";
    public static final String TEST_ADS_APPLOVIN_SDKKEY =  "TestAds_Applovin_SDK_Key";
    public static final String TEST_ADS_UNITY_GAME_ID =  "TestAds_Unity_gameid";

    /**
     * Codes 70001 to 70005 share one block, although they are declared out of order.
     */
    public final static int MSG_PICK_AD_REQ_Q1_BANNER = 70002;
    public final static int MSG_PICK_AD_REQ_Q2_BANNER = 70003;

    public final static int MSG_PICK_AD_REQ_Q1_INTERSTITIAL = 70004;
    public final static int MSG_PICK_AD_REQ_Q2_INTERSTITIAL = 70005;

    public final static int MSG_NEWSBLAST_0 = 20000;
    public final static int MSG_NEWSBLAST_1 = 20001;

    public final static int MSG_CHECK_TO_RESUME = 70001;
}
