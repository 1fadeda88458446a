/*
 * Keeps one process-wide manager that starts the ad SDKs, forwards show, remove, position and
 * refresh calls to the banner, rect, interstitial and rewarded ad singletons, and relays their
 * events to a Unity listener as JSON. Ad objects register through cacheToQueue in one of two
 * waiting lists per kind. Fixed-rate Timers post tick messages to a main-looper Handler, which
 * asks the head of each list to load. Rects are served on banner ticks and rewards on interstitial
 * ticks. setup creates the Handler before startQueueTimer schedules ticks; interruptAds tears the
 * timers and Handler down and recoveryAds rebuilds them.
 */
package com.common.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.common.android.ads.jni.BannerAdsJni;
import com.common.android.ads.jni.InterstitialAdsJni;
import com.common.android.ads.jni.RewardedAdsJni;
import com.common.android.ads.listener.AdsListenerWithRewarded;
import com.common.android.ads.platform.multiple.SingleBanner;
import com.common.android.ads.platform.multiple.SingleInterstitial;
import com.common.android.ads.platform.multiple.SingleRect;
import com.common.android.ads.platform.multiple.SingleReward;
import com.common.android.ads.platform.multiple.admobnative.AdmobNativeBridge;
import com.common.android.ads.platform.multiple.unity.UnityDelegateUtil;
import com.common.android.ads.tools.AdsTools;
import com.common.android.ads.tools.TLog;
import com.common.android.analyticscenter.listener.UnityMessageListener;
import com.common.android.analyticscenter.utils.AppPlateform;
import com.common.android.utils.Constants;
import com.common.android.utils.CustomActivityManager;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A management and utils class for ads
 */
public class AdsManager implements AdsListenerWithRewarded{

    private static final String TAG = "AdsManager";
    /**
     * Bit flags for setup's adsTypes mask, combined with OR: banner plus interstitial is 1 | 4 =
     * 5. AD_BANNER and AD_INTERSTITIAL are also the values startQueueTimer switches on.
     */
    public static final int AD_BANNER = 1;
    public static final int AD_RECT = 2;
    public static final int AD_INTERSTITIAL = 4;
    public static final int AD_REWARDED = 16;
    public static final int AD_NATIVEBANNER = 32;
    /**
     * First-priority waiting lists, one per ad kind, filled by cacheToQueue and drained head-first
     * by the queue 1 ticks. cacheToQueue checks contains before adding, so an entry appears at
     * most once.
     */
    private List<SingleBanner> cacheBannersQueue = new ArrayList<>();
    private List<SingleInterstitial> cacheInterstitialsQueue = new ArrayList<>();
    private List<SingleReward> cacheRewardsQueue = new ArrayList<>();
    private List<SingleRect> cacheRectsQueue = new ArrayList<>();
    /**
     * Second waiting lists, for entries canStoreInQueue1 rejects; drained by the queue 2 ticks,
     * which run on their own periods.
     */
    private List<SingleBanner> cacheBannersQueue2 = new ArrayList<>();
    private List<SingleInterstitial> cacheInterstitialsQueue2 = new ArrayList<>();
    private List<SingleReward> cacheRewardsQueue2 = new ArrayList<>();
    private List<SingleRect> cacheRectsQueue2 = new ArrayList<>();
    /**
     * Set by interruptAds and cleared by recoveryAds; while it is true showAd refuses every type
     * and the queue timers are released.
     */
    private boolean mAdsInterrupted = false;

    private Timer mTimer;
    /**
     * Fixed-rate timers, one per ad kind and queue. A field is non-null only while its timer is
     * scheduled: the init methods create a timer only when the field is null, and
     * releaseTimerAndHandler sets it back to null.
     */
    private Timer mBannerQueue1Timer;
    private Timer mBannerQueue2Timer;
    private Timer mInterstitialQueue1Timer;
    private Timer mInterstitialQueue2Timer;
    /**
     * Main-looper Handler that receives the timer ticks; the timer tasks test it for null, so once
     * it is released the ticks still firing post nothing.
     */
    private Handler mHandler;
    private RemoteConfig mRemoteConfig = null;
    /**
     * Queue tick periods in seconds, replaced from RemoteConfig whenever a timer init method runs
     * with a config set. Defaults: banner queue 1 every 10 s, banner queue 2 every 3 s, both
     * interstitial queues every 10 s.
     */
    private int mBannerQ1Interval = 10;
    private int mBannerQ2Interval = 3;
    private int mInterstitialQ1Interval = 10;
    private int mInterstitialQ2Interval = 10;
    /**
     * Minimum gap in seconds between requests as checked by canDoAdsReq; the default 3 becomes
     * 3000 ms there.
     */
    private int mQ1Q2Interval = 3;
    /**
     * Wall-clock milliseconds of the last request per kind, with -1 meaning none yet; doRectReq
     * and doRewardReq record the rect and reward times.
     */
    private long mBannerLastReqTime = -1;
    private long mInterstitialLastReqTime = -1;
    private long mRectLastReqTime = -1;
    private long mRewardLastReqTime = -1;

    /**
     * Lazily built singleton; destroy sets it back to null so the next getInstance starts with
     * empty queues, default intervals and no remote config.
     */
    private static AdsManager instance = null;

    private Context context;
    private UnityMessageListener unityMessageListener;
    private String gameObjName;

    private AdsManager() {
    }

    @Deprecated
    private AdsManager(Context context) {
        // Keeps the application context instead of an Activity, so the long-lived singleton does
        // not hold on to a screen.
        if (context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
    }

    @Deprecated
    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test inside the lock stops two racing threads from both constructing one.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    public RemoteConfig getRemoteConfig() {
        return mRemoteConfig;
    }

    public void setRemoteConfig(RemoteConfig config) {
        mRemoteConfig = config;
    }

    /**
     * CB-CP config for Chartboost
     */
    private void cbcpConfig() {
        // Reads the cross-promotion app id and signature from the application's manifest metadata
        // and starts the Chartboost SDK with them on the registered main activity; preloadAll
        // calls this after preloading the ad types.
        Context context = CustomActivityManager.getInstance().getApplicationContext();

        String APP_ID_KEY = AdsTools.getMetaData(context, "Crosspromotion AppID");

        String APP_SIGNATURE = AdsTools.getMetaData(context, "Crosspromotion Signature");

        String message = "APP_ID_KEY :" + APP_ID_KEY + "; APP_SIGNATURE :" + APP_SIGNATURE;
        TLog.d(TAG, "CBCP cofing:" + message);
        Chartboost.startWithAppId(CustomActivityManager.getInstance().getMainActivity(), APP_ID_KEY, APP_SIGNATURE);
    }

    /**
     * Accepts an id only when it is non-empty and does not begin with the placeholder prefix
     * "Replace to": null and "" both give false, and so does "Replace to your id".
     */
    private boolean checkValueAvliable(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.startsWith("Replace to")) return false;
            return true;
        }
        return false;
    }

    public void initMediationAdsSDKs() {
        Context context = CustomActivityManager.getInstance().getApplicationContext();

        //ADMOB
        RemoteConfig remoteConfig = AdsManager.getInstance().getRemoteConfig();
        String ADMOB_APP_ID;
        // A remote config takes precedence for the AdMob app id; the manifest metadata is read
        // only when there is none. If the id fails checkValueAvliable, MobileAds is not
        // initialized and only an error is logged.
        if (remoteConfig != null) {
            ADMOB_APP_ID = remoteConfig.getAdmobAppID();
        } else {
            ADMOB_APP_ID = AdsTools.getMetaData(context, "ADMOB_APP_ID");
        }
        if (checkValueAvliable(ADMOB_APP_ID)) {
            MobileAds.initialize(context, ADMOB_APP_ID);
        } else {
            TLog.e(TAG, "Admob initiation needs app id !!!");
        }

        // MoPub and Unity setup run only once a main activity is registered with
        // CustomActivityManager; without one, both are skipped.
        if (CustomActivityManager.getInstance().getMainActivity() != null) {
            //MOPUB
            String MOPUB_ANY_AD_ID;
            // In test-ads mode the id comes from the test ads info instead of the manifest
            // metadata; the Unity game id below uses the same switch.
            if (!AdsTools.isTestAds(context)) {
                MOPUB_ANY_AD_ID = AdsTools.getMetaData(context, "MOPUB_ANY_AD_ID");
            } else {
                MOPUB_ANY_AD_ID = AdsTools.getTestAdsInfo(context, "TestAds_MopubAnyId");
            }
            // A remote MoPub id overrides the local one only when it is non-empty, so an empty
            // remote value keeps the metadata or test id.
            if (remoteConfig != null && !TextUtils.isEmpty(remoteConfig.getMopubAnyId())) {
                MOPUB_ANY_AD_ID = remoteConfig.getMopubAnyId();
            }
            if (checkValueAvliable(MOPUB_ANY_AD_ID)) {
                MoPub.initializeSdk(context, new SdkConfiguration.Builder(MOPUB_ANY_AD_ID).build(), null);
            }

            //UnityAds
            String UNITY_GAME_ID;
            if (!AdsTools.isTestAds(context)) {
                UNITY_GAME_ID = AdsTools.getMetaData(context, "UNITY_GAME_ID");
            } else {
                UNITY_GAME_ID = AdsTools.getTestAdsInfo(context, "TestAds_Unity_gameid");
            }
            // Unlike the MoPub id, the Unity game id is replaced whenever a remote config is set,
            // whatever value it returns; checkValueAvliable then decides whether it is passed on.
            if (mRemoteConfig != null) {
                UNITY_GAME_ID = mRemoteConfig.getUnityGameID();
            }
            if (checkValueAvliable(UNITY_GAME_ID)) {
                UnityDelegateUtil.setGameId(UNITY_GAME_ID);
            }
        }
    }

    /**
     * When we use SingleAds, call setup() to init ads
     *
     * @param adsTypes
     * @param debug
     */
    public void setup(@NonNull int adsTypes, @NonNull boolean debug) {
        // On the Android and Unity platforms the Java ad singletons are configured; any other
        // platform goes to the JNI bridges, which have no rect variant, so AD_RECT is ignored
        // there. Example: adsTypes 5 gives 5 & 1 = 1 and 5 & 4 = 4, so banner and interstitial are
        // marked inited, while 5 & 2 = 0 and 5 & 16 = 0 skip rect and rewarded.
        if (AppPlateform.isAndroid() || AppPlateform.isUnity3D()) {
            if ((adsTypes & AdsManager.AD_BANNER) == AdsManager.AD_BANNER) {
                BannerAds.getInstance().setDebugMode(debug);
                BannerAds.getInstance().setInited(true);
                // Only under Unity does this manager become the ad listener, which routes the ad
                // events into the JSON callbacks below.
                if (AppPlateform.isUnity3D()) {
                    BannerAds.getInstance().setAdsListener(this);
                }
            }
            if ((adsTypes & AdsManager.AD_RECT) == AdsManager.AD_RECT) {
                RectAds.getInstance().setDebugMode(debug);
                RectAds.getInstance().setInited(true);
                if (AppPlateform.isUnity3D()) {
                    RectAds.getInstance().setAdsListener(this);
                }
            }
            if ((adsTypes & AdsManager.AD_INTERSTITIAL) == AdsManager.AD_INTERSTITIAL) {
                InterstitialAds.getInstance().setDebugMode(debug);
                InterstitialAds.getInstance().setInited(true);
                if (AppPlateform.isUnity3D()) {
                    InterstitialAds.getInstance().setAdsListener(this);
                }
            }
            if ((adsTypes & AdsManager.AD_REWARDED) == AdsManager.AD_REWARDED) {
                RewardedAds.getInstance().setDebugMode(debug);
                RewardedAds.getInstance().setInited(true);
                if (AppPlateform.isUnity3D()) {
                    RewardedAds.getInstance().setAdsListener(this);
                }
            }
        } else {
            if ((adsTypes & AdsManager.AD_BANNER) == AdsManager.AD_BANNER) {
                BannerAdsJni.getInstance().setDebugMode(debug);
                BannerAdsJni.getInstance().setInited(true);
            }
            if ((adsTypes & AdsManager.AD_INTERSTITIAL) == AdsManager.AD_INTERSTITIAL) {
                InterstitialAdsJni.getInstance().setDebugMode(debug);
                InterstitialAdsJni.getInstance().setInited(true);
            }
            if ((adsTypes & AdsManager.AD_REWARDED) == AdsManager.AD_REWARDED) {
                RewardedAdsJni.getInstance().setDebugMode(debug);
                RewardedAdsJni.getInstance().setInited(true);
            }
        }
        // Creates the main-looper Handler here, so queue timers started later through
        // startQueueTimer have a target; without a Handler their ticks are dropped.
        initHandler();
    }

    public UnityMessageListener getUnityMsgLister() {
        return unityMessageListener;
    }

    public void setUnityMsgLister(UnityMessageListener lister) {
        unityMessageListener = lister;
    }

    /**
     * Preloads only the types setup marked as inited, then starts the cross-promotion SDK.
     */
    public void preloadAll() {
        if (BannerAds.getInstance().isInited()) {
            BannerAds.getInstance().preload();
        }
        if (RectAds.getInstance().isInited()) {
            RectAds.getInstance().preload();
        }
        if (InterstitialAds.getInstance().isInited()) {
            InterstitialAds.getInstance().preload();
        }
        if (RewardedAds.getInstance().isInited()) {
            RewardedAds.getInstance().preload();
        }

        cbcpConfig();
    }

    @Deprecated
    protected void preloadAd(int adType) {
        // Maps the int to an AdType through getAdType; values that match no type become AdTypeNone
        // and take the no-op branch.
        AdType type = getAdType(adType);
        switch (type) {
            case AdTypeBannerAds:
                if (BannerAds.getInstance() != null) {
                    BannerAds.getInstance().preload();
                }
                break;
            case AdTypeRectAds:
                if (RectAds.getInstance() != null) {
                    RectAds.getInstance().preload();
                }
                break;
            case AdTypeInterstitialAds:
                if (InterstitialAds.getInstance() != null) {
                    InterstitialAds.getInstance().preload();
                }
                break;
            case AdTypeRewardedAds:
                if (RewardedAds.getInstance() != null) {
                    RewardedAds.getInstance().preload();
                }
                break;
            case AdTypeNativeAds:
            case AdTypeNone:
            default:
                break;
        }

    }

    public boolean showAd(int adType) {
        // Refuses every show while ads are interrupted, before the type is even resolved.
        if (mAdsInterrupted) {
            TLog.w(TAG, "ads is interrupted, show failed");
            return false;
        }
        // A banner counts as shown as soon as show is called, while interstitial and rewarded
        // report their own result; rect, native and unmatched types return false.
        boolean showSucessed = false;
        AdType type = getAdType(adType);
        switch (type) {
            case AdTypeBannerAds:
                if (BannerAds.getInstance() != null) {
                    BannerAds.getInstance().show();
                    showSucessed = true;
                }
                break;
            case AdTypeRectAds:
                break;
            case AdTypeInterstitialAds:
                if (InterstitialAds.getInstance() != null) {
                    showSucessed = InterstitialAds.getInstance().show();
                }
                break;
            case AdTypeRewardedAds:
                if (RewardedAds.getInstance() != null) {
                    showSucessed = RewardedAds.getInstance().show();
                }
                break;
            case AdTypeNativeAds:
                break;
        }
        return showSucessed;
    }

    @Deprecated
    public void destory() {
        // Unlike the static destroy, this also tears down the Unity delegate and the native
        // bridge, but it leaves the queue timers, the Handler and the singleton in place.
        BannerAds.onDestroy();
        RectAds.onDestroy();
        InterstitialAds.onDestroy();
        RewardedAds.onDestroy();
        UnityDelegateUtil.onDestory();
        AdmobNativeBridge.destroy();
    }

    public void removeAd(int adType) {
        // Only banners can be removed through this method; every other type is ignored.
        AdType type = getAdType(adType);
        switch (type) {
            case AdTypeBannerAds:
                if (BannerAds.getInstance() != null) {
                    BannerAds.getInstance().remove();
                }
                break;
            case AdTypeRectAds:
                break;
            case AdTypeInterstitialAds:
                break;
            case AdTypeRewardedAds:
                break;
            case AdTypeNativeAds:
            case AdTypeNone:
                break;
        }

    }

    @Deprecated
    protected void setHidden(int adType, boolean bHidden) {
        AdType type = getAdType(adType);
        switch (type) {
            case AdTypeBannerAds:
                if (BannerAds.getInstance() != null) {
                    BannerAds.getInstance().setVisible(!bHidden);
                }
                break;
            case AdTypeRectAds:
                break;
            case AdTypeInterstitialAds:
                break;
            case AdTypeRewardedAds:
                break;
            case AdTypeNativeAds:
                break;
        }


    }

    /**
     * Set banner ad type position
     *
     * @param adType
     * @param position
     */
    public void setBannerPosition(int adType, int position) {
        // Only a banner accepts a layout position; other types are ignored.
        AdType type = getAdType(adType);
        switch (type) {
            case AdTypeBannerAds:
                if (BannerAds.getInstance() != null) {
                    BannerAds.getInstance().setLayout(position);
                }
                break;
            case AdTypeInterstitialAds:
                break;
            case AdTypeRewardedAds:
                break;
            case AdTypeNativeAds:
                break;
        }
    }

    /**
     * Set banner position by x and y
     *
     * @param x
     * @param y
     */
    public void setBannerPositionXY(int x, int y) {
        if (BannerAds.getInstance() != null) {
            BannerAds.getInstance().setPosition(x, y);
        }

    }

    /**
     * Set banner vertical position
     *
     * @param y
     */
    public void setBannerPositionY(int y) {
        if (BannerAds.getInstance() != null) {
            BannerAds.getInstance().setPositionVertical(y);
        }
    }

    /**
     * @param adType
     * @return
     */
    public int getAdBannerWidth(int adType) {
        // adType is not used: the width comes from the banner singleton, and 0 is returned only
        // when there is none; getAdBannerHeight below works the same way.
        if (BannerAds.getInstance() != null) {
            return BannerAds.getInstance().getAdViewWidth();
        }
        return 0;
    }

    /**
     * @param adType
     * @return
     */
    public int getAdBannerHeight(int adType) {
        if (BannerAds.getInstance() != null) {
            return BannerAds.getInstance().getAdViewHeight();
        }
        return 0;
    }


    /**
     * Get Ad_id
     *
     * @param adType
     * @return
     */
    public String getAdid(int adType) {
        // Starts empty, so rect, rewarded, native and unmatched types return an empty string; the
        // rewarded branch reads no id.
        String adid = "";

        AdType type = getAdType(adType);
        switch (type) {
            case AdTypeBannerAds:
                if (BannerAds.getInstance() != null) {
                    adid = BannerAds.getInstance().mBanner.getAdUnitId();
                }
                break;
            case AdTypeRectAds:
                break;
            case AdTypeInterstitialAds:
                if (InterstitialAds.getInstance() != null) {
                    adid = InterstitialAds.getInstance().mInterstitial.getAdUnitId();
                }
                break;
            case AdTypeRewardedAds:
                RewardedAds.getInstance();
                break;
            case AdTypeNativeAds:
            case AdTypeNone:
                break;
        }
        // A null unit id from the ad object is turned into an empty string, so callers never
        // receive null.
        return (adid == null ? "" : adid);
    }

    /**
     * Compares the raw int against each AdType's value in turn; a value that matches none falls
     * back to AdTypeNone.
     */
    private AdType getAdType(int adType) {
        if (adType == AdType.AdTypeBannerAds.getValue()) {
            return AdType.AdTypeBannerAds;
        } else if (adType == AdType.AdTypeInterstitialAds.getValue()) {
            return AdType.AdTypeInterstitialAds;
        } else if (adType == AdType.AdTypeRewardedAds.getValue()) {
            return AdType.AdTypeRewardedAds;
        } else if (adType == AdType.AdTypeNativeAds.getValue()) {
            return AdType.AdTypeNativeAds;
        } else if (adType == AdType.AdTypeNone.getValue()) {
            return AdType.AdTypeNone;
        } else if (adType == AdType.AdTypeRectAds.getValue()) {
            return AdType.AdTypeRectAds;
        } else {
            return AdType.AdTypeNone;
        }
    }

    /**
     * set banner refrehsh time
     *
     * @param adType
     * @param time
     */
    public void setRefreshInterval(int adType, int time) {
        // Only banners take a refresh interval here; time is passed through unchanged.
        AdType type = getAdType(adType);
        switch (type) {
            case AdTypeBannerAds:
                if (BannerAds.getInstance() != null) {
                    BannerAds.getInstance().setRefreshInterval(time);
                }
                break;
            case AdTypeInterstitialAds:
                break;
            case AdTypeRewardedAds:
                break;
            case AdTypeNativeAds:
                break;
        }
    }

    public String getGameObjName() {
        return gameObjName;
    }

    public void setGameObjName(String gameObjName) {
        this.gameObjName = gameObjName;
    }

    /**
     * @param context
     */
    public static void registerContextForBanner(Context context) {
        AdsTools.registerContextForBanner(context);
    }

    /**
     * @param context
     */
    public static void unRegisterContextForBanner(Context context) {
        AdsTools.unRegisterContextForBanner(context);
    }

    /**
     * Each event callback is synchronized, so events arriving on different threads are sent one at
     * a time. Nothing is sent when no Unity listener is set. Otherwise the payload holds ad_type
     * as the string form of AdType.getValue() and goes to the game object named by setGameObjName,
     * with OnAdsClicked as the method name.
     */
    @Override
    public synchronized void onAdsClicked(AdType adType) {
        TLog.d(TAG, "call back onAdsClicked----" + adType);
        if (unityMessageListener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ad_type", String.valueOf(adType.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On a JSONException the message is still sent, carrying whatever was put before the
            // failure.
            String msg = jsonObject.toString();
            unityMessageListener.sendMessage(getGameObjName(), "OnAdsClicked", msg);
        }
    }

    @Override
    public synchronized void onAdsCollapsed(AdType adType) {
        TLog.d(TAG, "call back onAdsCollapsed----" + adType);
        if (unityMessageListener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ad_type", String.valueOf(adType.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = jsonObject.toString();
            unityMessageListener.sendMessage(getGameObjName(), "OnAdsCollapsed", msg);
        }
    }

    @Override
    public synchronized void onAdsExpanded(AdType adType) {
        TLog.d(TAG, "call back onAdsExpanded----" + adType);
        if (unityMessageListener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ad_type", String.valueOf(adType.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = jsonObject.toString();
            unityMessageListener.sendMessage(getGameObjName(), "OnAdsExpanded", msg);
        }
    }

    @Override
    public synchronized void onAdsLoaded(AdType adType) {
        TLog.d(TAG, "call back onAdsLoaded----" + adType);
        if (unityMessageListener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ad_type", String.valueOf(adType.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = jsonObject.toString();
            unityMessageListener.sendMessage(getGameObjName(), "OnAdsLoaded", msg);
        }
    }

    @Override
    public synchronized void onAdsFailed(AdType adType, AdsErrorCode code) {
        TLog.d(TAG, "call back onAdsFailed----" + adType);
        if (unityMessageListener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ad_type", String.valueOf(adType.getValue()));
                jsonObject.put("error_msg", code.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = jsonObject.toString();
            unityMessageListener.sendMessage(getGameObjName(), "OnAdsFailed", msg);
        }
    }

    @Override
    public synchronized void onRewarded(String itemName, int amount, boolean skipped) {

        TLog.d(TAG, "call back onRewarded----");

        if (unityMessageListener != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("item_name", itemName);
                jsonObject.put("amount", String.valueOf(amount));
                jsonObject.put("isskipped", String.valueOf((skipped ? 1 : 0)));
                String msg = jsonObject.toString();
                unityMessageListener.sendMessage(getGameObjName(), "OnRewarded", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroy ads
     */
    public static void destroy() {
        // Destroys the four ad singletons, then stops this manager's timers and Handler and drops
        // the singleton; the manager part is null-checked, so a second call only repeats the
        // onDestroy calls.
        BannerAds.onDestroy();
        InterstitialAds.onDestroy();
        RewardedAds.onDestroy();
        RectAds.onDestroy();
        if (instance != null) {
            instance.releaseTimerAndHandler();
        }
        // With instance cleared, a later getInstance builds a fresh manager, so setup and
        // startQueueTimer have to be called again before the queues are served.
        instance = null;
    }

    /**
     * Decides whether an ad goes to queue 1. With a remote config, banners and interstitials are
     * looked up by 1-based position (index + 1) in the configured queue 1 lists, while rects and
     * rewards fall through to true. Without a config, all but the last three of sum ads go to
     * queue 1: with sum 5, indexes 0 and 1 pass (3 < 5, 4 < 5) and 2 to 4 fail; with sum 3 or less
     * none pass.
     */
    private boolean canStoreInQueue1(int sum, int index, Object object) {
        RemoteConfig remoteConfig = AdsManager.getInstance().getRemoteConfig();
        if (remoteConfig != null) {
            if (object instanceof SingleBanner) {
                String adsId = ((SingleBanner) object).getAdUnitId();
                TLog.d(TAG, "Remote ID:" + adsId + ",index = " + (index + 1) + ",In Q1:" + remoteConfig.getInQ1BannerIndexs().contains(index + 1));
                return remoteConfig.getInQ1BannerIndexs().contains(index + 1);
            } else if (object instanceof SingleInterstitial) {
                String adsId = ((SingleInterstitial) object).getAdUnitId();
                TLog.d(TAG, "Remote ID:" + adsId + ",index = " + (index + 1) + ",In Q1:" + remoteConfig.getInQ1InterstitialIndexs().contains(index + 1));
                return remoteConfig.getInQ1InterstitialIndexs().contains(index + 1);
            } else if (object instanceof SingleRect) {

            } else if (object instanceof SingleReward) {

            }
        } else {
            TLog.d(TAG, "Local ID:" + "In Q1:" + ((index + 3) < sum));
            return (index + 3) < sum;
        }
        return true;
    }

    /**
     * Put ads to queue
     *
     * @param sum    total nums for one ads type
     * @param object banner, interstitial, reward or rect ad
     */
    public synchronized void cacheToQueue(int sum, Object object) {
        // Null is ignored. sum, the total number of ads of this kind, matters only without a
        // remote config. The object is routed by its own getIndex to one of its kind's two lists
        // and added only if not already present, so repeat calls create no duplicates.
        if (null == object) return;
        if (object instanceof SingleBanner) {
            SingleBanner singleBanner = (SingleBanner) object;
            if (canStoreInQueue1(sum, singleBanner.getIndex(), object)) {
                if (!cacheBannersQueue.contains(singleBanner)) {
                    cacheBannersQueue.add(singleBanner);
                }
            } else {
                if (!cacheBannersQueue2.contains(singleBanner)) {
                    cacheBannersQueue2.add(singleBanner);
                }
            }
        }

        if (object instanceof SingleInterstitial) {
            SingleInterstitial singleInterstitial = (SingleInterstitial) object;
            if (canStoreInQueue1(sum, singleInterstitial.getIndex(), object)) {
                if (!cacheInterstitialsQueue.contains(singleInterstitial)) {
                    cacheInterstitialsQueue.add(singleInterstitial);
                }
            } else {
                if (!cacheInterstitialsQueue2.contains(singleInterstitial)) {
                    cacheInterstitialsQueue2.add(singleInterstitial);
                }
            }
        }

        if (object instanceof SingleReward) {
            SingleReward singleReward = (SingleReward) object;
            if (canStoreInQueue1(sum, singleReward.getIndex(), object)) {
                if (!cacheRewardsQueue.contains(singleReward)) {
                    cacheRewardsQueue.add(singleReward);
                }
            } else {
                if (!cacheRewardsQueue2.contains(singleReward)) {
                    cacheRewardsQueue2.add(singleReward);
                }
            }
        }

        if (object instanceof SingleRect) {
            SingleRect singleRect = (SingleRect) object;
            if (canStoreInQueue1(sum, singleRect.getIndex(), object)) {
                if (!cacheRectsQueue.contains(singleRect)) {
                    cacheRectsQueue.add(singleRect);
                }
            } else {
                if (!cacheRectsQueue2.contains(singleRect)) {
                    cacheRectsQueue2.add(singleRect);
                }
            }
        }
    }

    /**
     * Remove Service From Queue
     *
     * @param object
     */
    public synchronized void removeFromQueue(Object object) {
        // Removes the object from both lists of its kind, so callers need not know which queue it
        // was put in.
        if (null == object) return;

        if (object instanceof SingleBanner) {
            if (cacheBannersQueue.contains(object)) {
                cacheBannersQueue.remove(object);
            }
            if (cacheBannersQueue2.contains(object)) {
                cacheBannersQueue2.remove(object);
            }
        }

        if (object instanceof SingleInterstitial) {
            if (cacheInterstitialsQueue.contains(object)) {
                cacheInterstitialsQueue.remove(object);
            }
            if (cacheInterstitialsQueue2.contains(object)) {
                cacheInterstitialsQueue2.remove(object);
            }
        }

        if (object instanceof SingleReward) {
            if (cacheRewardsQueue.contains(object)) {
                cacheRewardsQueue.remove(object);
            }
            if (cacheRewardsQueue2.contains(object)) {
                cacheRewardsQueue2.remove(object);
            }
        }

        if (object instanceof SingleRect) {
            if (cacheRectsQueue.contains(object)) {
                cacheRectsQueue.remove(object);
            }
            if (cacheRectsQueue2.contains(object)) {
                cacheRectsQueue2.remove(object);
            }
        }
    }

    /**
     * Allows a request when none was made yet (-1) or when at least mQ1Q2Interval seconds have
     * passed: with the default 3, a request 2500 ms after the last one is refused and one at 3000
     * ms is allowed.
     */
    private boolean canDoAdsReq(long lastRequestTime) {
        return lastRequestTime == -1 || (System.currentTimeMillis() - lastRequestTime) >= (mQ1Q2Interval * 1000);
    }

    /**
     * Serves the head banner of a queue. Nothing happens while the app is in the background, and
     * an inactive banner is skipped. In both cases, and when pickFromQueue declines, the banner
     * stays at the head and is tried again on the next tick, holding back the entries behind it.
     * Only a successful pick removes it from both queues.
     */
    private void doBannerReq(SingleBanner banner, int queueNumber) {
        if (!CustomActivityManager.getInstance().isAppBackground()) {
            if (banner.isActive()) {
                if (banner.pickFromQueue(queueNumber)) {
                    TLog.d("BannerLog", "Ad_" + (banner.getIndex() + 1) + " is removed from queue_" + queueNumber);
                    removeFromQueue(banner);
                } else {
                    TLog.d("BannerLog", "Ad_" + (banner.getIndex() + 1) + " can not be removed from queue_" + queueNumber + ",since request was canceled!");
                }
            }
        } else {
            TLog.d("BannerLog", "App in background? Queue_" + queueNumber + "'s timer keeps running to wait for Banner Ads resume!");
        }
    }

    /**
     * Same rules as doBannerReq, for interstitials: background and inactive ads are left at the
     * head, and a successful pick removes the ad from both queues.
     */
    private void doInterstitialReq(SingleInterstitial interstitial, int queueNumber) {
        if (!CustomActivityManager.getInstance().isAppBackground()) {
            if (interstitial.isActive()) {
                if (interstitial.pickFromQueue(queueNumber)) {
                    removeFromQueue(interstitial);
                    TLog.d("InterstitialLog", "Ad_" + (interstitial.getIndex() + 1) + " is removed from queue_" + queueNumber);
                } else {
                    TLog.d("InterstitialLog", "Ad_" + (interstitial.getIndex() + 1) + " can not be removed from queue_" + queueNumber + ",since request was canceled!");
                }
            }
        } else {
            TLog.d("InterstitialLog", "App in background? Queue_" + queueNumber + "'s timer keeps running to wait for Interstitial Ads resume!");
        }
    }

    /**
     * Rewards skip the background check. pickFromQueue is tried directly and the request time is
     * recorded on success. The entry leaves the queue only if it is active; otherwise it stays at
     * the head for the next tick.
     */
    private void doRewardReq(SingleReward reward) {
        if (reward.pickFromQueue()) {
            mRewardLastReqTime = System.currentTimeMillis();
            if (reward.isActive()) {
                removeFromQueue(reward);
            }
        }
    }

    /**
     * Same steps as doRewardReq for rects, recording mRectLastReqTime instead.
     */
    private void doRectReq(SingleRect rect) {
        if (rect.pickFromQueue()) {
            mRectLastReqTime = System.currentTimeMillis();
            if (rect.isActive()) {
                removeFromQueue(rect);
            }
        }
    }

    /**
     * One queue 1 banner tick: at most one banner and one rect, each the head of its list, are
     * served per tick.
     */
    private void handleBannerRequestInQueue() {
        if (!cacheBannersQueue.isEmpty()) {
            SingleBanner banner = cacheBannersQueue.get(0);
            doBannerReq(banner, 1);
        }
        if (!cacheRectsQueue.isEmpty()) {
            SingleRect rect = cacheRectsQueue.get(0);
            doRectReq(rect);
        }
    }

    /**
     * Queue 2 counterpart of the banner tick, run every mBannerQ2Interval seconds.
     */
    private void handleBannerRequestInQueue2() {
        if (!cacheBannersQueue2.isEmpty()) {
            SingleBanner banner = cacheBannersQueue2.get(0);
            doBannerReq(banner, 2);
        }
        if (!cacheRectsQueue2.isEmpty()) {
            SingleRect rect = cacheRectsQueue2.get(0);
            doRectReq(rect);
        }
    }

    /**
     * Interstitial queue 1 tick, which also serves the head of rewards queue 1, so rewards follow
     * the interstitial timer periods.
     */
    private void handleInterstitialRequestInQueue() {
        if (!cacheInterstitialsQueue.isEmpty()) {
            SingleInterstitial interstitial = cacheInterstitialsQueue.get(0);
            doInterstitialReq(interstitial, 1);
        }
        if (!cacheRewardsQueue.isEmpty()) {
            SingleReward singleReward = cacheRewardsQueue.get(0);
            doRewardReq(singleReward);
        }
    }

    private void handleInterstitialRequestInQueue2() {
        if (!cacheInterstitialsQueue2.isEmpty()) {
            SingleInterstitial interstitial = cacheInterstitialsQueue2.get(0);
            doInterstitialReq(interstitial, 2);
        }
        if (!cacheRewardsQueue2.isEmpty()) {
            SingleReward singleReward = cacheRewardsQueue2.get(0);
            doRewardReq(singleReward);
        }
    }

    //Release timers and handler to avoid memory leak
    private void releaseTimerAndHandler() {
        // Purges, cancels and nulls each timer so the init methods can build new ones. It then
        // clears pending tick messages and drops the Handler, so a tick that fires afterwards sees
        // null and posts nothing. The queued entries themselves are kept.
        if (mBannerQueue1Timer != null) {
            mBannerQueue1Timer.purge();
            mBannerQueue1Timer.cancel();
            mBannerQueue1Timer = null;
        }

        if (mBannerQueue2Timer != null) {
            mBannerQueue2Timer.purge();
            mBannerQueue2Timer.cancel();
            mBannerQueue2Timer = null;
        }

        if (mInterstitialQueue1Timer != null) {
            mInterstitialQueue1Timer.purge();
            mInterstitialQueue1Timer.cancel();
            mInterstitialQueue1Timer = null;
        }

        if (mInterstitialQueue2Timer != null) {
            mInterstitialQueue2Timer.purge();
            mInterstitialQueue2Timer.cancel();
            mInterstitialQueue2Timer = null;
        }

        if (mHandler != null) {
            mHandler.removeMessages(Constants.MSG_PICK_AD_REQ_Q1_BANNER);
            mHandler.removeMessages(Constants.MSG_PICK_AD_REQ_Q2_BANNER);
            mHandler.removeMessages(Constants.MSG_PICK_AD_REQ_Q1_INTERSTITIAL);
            mHandler.removeMessages(Constants.MSG_PICK_AD_REQ_Q2_INTERSTITIAL);
            mHandler = null;
        }
    }

    /**
     * Starts the two queue timers for banners or for interstitials. Other values, AD_RECT and
     * AD_REWARDED included, start nothing, because their queues are served by the banner and
     * interstitial ticks.
     */
    public void startQueueTimer(int adType) {
        switch (adType) {
            case AdsManager.AD_BANNER:
                initBannerQueueTimer();
                break;

            case AdsManager.AD_INTERSTITIAL:
                initInterstitialQueueTimer();
                break;

            default:
                break;
        }
    }

    /**
     * Reloads all five intervals from the remote config, the interstitial ones included, then
     * schedules each banner timer only if it is not running, so repeated calls do not stack
     * timers. A timer already running keeps the period it was created with.
     */
    private void initBannerQueueTimer() {
        //Set time interval for queue1 and queue2
        if (mRemoteConfig != null) {
            mQ1Q2Interval = mRemoteConfig.getRequestTimeInterval();
            mBannerQ1Interval = mRemoteConfig.getBannerQueueTimer1();
            mBannerQ2Interval = mRemoteConfig.getBannerQueueTimer2();
            mInterstitialQ1Interval = mRemoteConfig.getInterstitalQueueTimer1();
            mInterstitialQ2Interval = mRemoteConfig.getInterstitalQueueTimer2();
        }

        if (mBannerQueue1Timer == null) {
            mBannerQueue1Timer = new Timer();
            // The first tick waits one full period and later ticks repeat at that period: with the
            // default 10, after 10000 ms and every 10000 ms after. The task runs on the Timer's
            // own thread and only posts a message, so the queue work happens on the main thread.
            // Timer rejects a period of zero or less, so the configured intervals must be
            // positive.
            mBannerQueue1Timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(Constants.MSG_PICK_AD_REQ_Q1_BANNER);
                    }
                }
            }, getFirstTime(mBannerQ1Interval), mBannerQ1Interval * 1000);
        }

        if (mBannerQueue2Timer == null) {
            mBannerQueue2Timer = new Timer();
            mBannerQueue2Timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(Constants.MSG_PICK_AD_REQ_Q2_BANNER);
                    }
                }
            }, getFirstTime(mBannerQ2Interval), mBannerQ2Interval * 1000);
        }
    }

    /**
     * Interstitial counterpart of initBannerQueueTimer, with the same interval reload and
     * create-only-if-null rule.
     */
    private void initInterstitialQueueTimer() {
        //Set time interval for queue1 and queue2
        if (mRemoteConfig != null) {
            mQ1Q2Interval = mRemoteConfig.getRequestTimeInterval();
            mBannerQ1Interval = mRemoteConfig.getBannerQueueTimer1();
            mBannerQ2Interval = mRemoteConfig.getBannerQueueTimer2();
            mInterstitialQ1Interval = mRemoteConfig.getInterstitalQueueTimer1();
            mInterstitialQ2Interval = mRemoteConfig.getInterstitalQueueTimer2();
        }

        if (mInterstitialQueue1Timer == null) {
            mInterstitialQueue1Timer = new Timer();
            mInterstitialQueue1Timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(Constants.MSG_PICK_AD_REQ_Q1_INTERSTITIAL);
                    }
                }
            }, getFirstTime(mInterstitialQ1Interval), mInterstitialQ1Interval * 1000);
        }

        if (mInterstitialQueue2Timer == null) {
            mInterstitialQueue2Timer = new Timer();
            mInterstitialQueue2Timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(Constants.MSG_PICK_AD_REQ_Q2_INTERSTITIAL);
                    }
                }
            }, getFirstTime(mInterstitialQ2Interval), mInterstitialQ2Interval * 1000);
        }
    }

    /**
     * Builds all four queue timers at once. recoveryAds uses it, so after a recovery both banner
     * and interstitial queues are served even if startQueueTimer had started only one kind.
     */
    private void initTimers() {
        //Set time interval for queue1 and queue2
        if (mRemoteConfig != null) {
            mQ1Q2Interval = mRemoteConfig.getRequestTimeInterval();
            mBannerQ1Interval = mRemoteConfig.getBannerQueueTimer1();
            mBannerQ2Interval = mRemoteConfig.getBannerQueueTimer2();
            mInterstitialQ1Interval = mRemoteConfig.getInterstitalQueueTimer1();
            mInterstitialQ2Interval = mRemoteConfig.getInterstitalQueueTimer2();
        }

        if (mBannerQueue1Timer == null) {
            mBannerQueue1Timer = new Timer();
            mBannerQueue1Timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(Constants.MSG_PICK_AD_REQ_Q1_BANNER);
                    }
                }
            }, getFirstTime(mBannerQ1Interval), mBannerQ1Interval * 1000);
        }

        if (mBannerQueue2Timer == null) {
            mBannerQueue2Timer = new Timer();
            mBannerQueue2Timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(Constants.MSG_PICK_AD_REQ_Q2_BANNER);
                    }
                }
            }, getFirstTime(mBannerQ2Interval), mBannerQ2Interval * 1000);
        }

        if (mInterstitialQueue1Timer == null) {
            mInterstitialQueue1Timer = new Timer();
            mInterstitialQueue1Timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(Constants.MSG_PICK_AD_REQ_Q1_INTERSTITIAL);
                    }
                }
            }, getFirstTime(mInterstitialQ1Interval), mInterstitialQ1Interval * 1000);
        }

        if (mInterstitialQueue2Timer == null) {
            mInterstitialQueue2Timer = new Timer();
            mInterstitialQueue2Timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(Constants.MSG_PICK_AD_REQ_Q2_INTERSTITIAL);
                    }
                }
            }, getFirstTime(mInterstitialQ2Interval), mInterstitialQ2Interval * 1000);
        }
    }

    private void initHandler() {
        // Created once on the main looper; the message code sent by each timer picks which queue
        // tick runs, and other codes are ignored.
        if (mHandler == null) {
            //Init handler to dispatch queue requests on the main thread
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case Constants.MSG_PICK_AD_REQ_Q1_BANNER:
                            handleBannerRequestInQueue();
                            break;
                        case Constants.MSG_PICK_AD_REQ_Q2_BANNER:
                            handleBannerRequestInQueue2();
                            break;
                        case Constants.MSG_PICK_AD_REQ_Q1_INTERSTITIAL:
                            handleInterstitialRequestInQueue();
                            break;
                        case Constants.MSG_PICK_AD_REQ_Q2_INTERSTITIAL:
                            handleInterstitialRequestInQueue2();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Does nothing unless interrupted. The Handler is rebuilt before the timers so their first
     * ticks have a target, and then each ad type resumes its requests.
     */
    public void recoveryAds() {
        if (mAdsInterrupted) {
            mAdsInterrupted = false;
            initHandler();
            initTimers();
            BannerAds.getInstance().recoveryRequests();
            InterstitialAds.getInstance().recoveryRequests();
            RectAds.getInstance().recoveryRequests();
            RewardedAds.getInstance().recoveryRequests();
        }
    }

    /**
     * Does nothing if already interrupted. The flag is set first so that showAd refuses at once.
     * Then the timers and Handler are released and each ad type is told to stop its requests.
     * Queued entries stay in place and are served again after recoveryAds.
     */
    public void interruptAds() {
        if (!mAdsInterrupted) {
            mAdsInterrupted = true;
            releaseTimerAndHandler();
            BannerAds.getInstance().interruptRequests();
            InterstitialAds.getInstance().interruptRequests();
            RectAds.getInstance().interruptRequests();
            RewardedAds.getInstance().interruptRequests();
        }
    }

    public boolean isAdsInterrupted() {
        return mAdsInterrupted;
    }

    /**
     * Converts a period in seconds to the first delay in milliseconds, so the first tick waits
     * exactly one period: 3 becomes 3000.
     */
    private long getFirstTime(int interval){
        return interval * 1000;
    }
}
