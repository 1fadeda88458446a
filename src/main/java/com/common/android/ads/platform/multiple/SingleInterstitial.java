/*
 * Wraps one interstitial ad unit from one of several ad SDKs behind a single load, show and
 * destroy cycle, picking the SDK path from the vendor number set before use. preload() runs the
 * gates in newRequestWillCanceled(), then, on the UI thread, builds the vendor's ad object, raises
 * mLoadingCount and starts the load. The SDK callbacks feed the shared dealWithAd* methods. These
 * update bLoaded, bShowing, the validity timestamp and the loading counter, then notify the two
 * listeners. show() chooses the vendor's show path and, for most vendors, starts a timeout timer
 * and lock mask that the opened or closed handling cancels. A failed load hands the instance back
 * to AdsManager's queue, and a main-looper Handler turns reload and check-to-resume messages into
 * fresh preloads.
 */
package com.common.android.ads.platform.multiple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.AdsManager;
import com.common.android.ads.listener.AdsListener;
import com.common.android.ads.platform.AdsMsg;
import com.common.android.ads.platform.multiple.admobnative.AdmobNativeAdsListener;
import com.common.android.ads.platform.multiple.admobnative.AdmobNativeBean;
import com.common.android.ads.platform.multiple.admobnative.AdmobNativeBridge;
import com.common.android.ads.platform.multiple.admobnative.AdmobNativeInterstitialActivity;
import com.common.android.ads.platform.multiple.unity.UnityAdapterDelegate;
import com.common.android.ads.platform.multiple.unity.UnityDelegateUtil;
import com.common.android.ads.tools.AdsTools;
import com.common.android.ads.tools.TLog;
import com.common.android.analyticscenter.utils.BaseApplication;
import com.common.android.utils.Constants;
import com.common.android.utils.CustomActivityManager;
import com.common.android.view.LockMask;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AppEventListener so DFP app events reach onAppEvent, and AdmobNativeAdsListener so
 * the native interstitial screen can report impression and close back to this instance.
 */
public class SingleInterstitial implements AppEventListener, AdmobNativeAdsListener, ManagedAd {
	private UnifiedNativeAd admobNativeAd;
	private UnifiedNativeAdView admobNativeAdView;
	 
	
	//fan interstitial ads
	private com.facebook.ads.InterstitialAd fanInterstitialAd;
	private com.facebook.ads.InterstitialAdListener fanAdListener;
	/**
	 * 30*60 is 1800 seconds, compared in isAdVaild against whole seconds since the epoch; only the
	 * vendor 2 expiry check in isAdExpired consults it.
	 */
	private static final long AD_VALID_INTERVAL = 30*60;   //valid interval of a loaded ad, in seconds
	//dfp interstisial ads
	private PublisherInterstitialAd dfpInterstitialAd;
		//admob interstitial ads
	private InterstitialAd admobInterstitialAd;
	
	//Timer for show video timeout
	private Timer mShowVideoTimeoutTimer;
	private static final String TAG = "InterstitialLog";
	 private MoPubInterstitial moPubInterstitial;
	 
	//flag the ad status as true if it's loaded 
	private boolean bLoaded = false;
	 
	//interstitial ads listener
	private MkInnerInterstitialListener mkInnerInterstitialListener;
	private AdsListener mAdsListener;
	//Dfp adslistener & mopub adlistener
	private AdListener googleAdsListener;
	/**
	 * Created once with the instance and reattached to every new MoPubInterstitial built by
	 * initMopubInterstitial.
	 */
	private MopubAdsListener mopubAdsListener = new MopubAdsListener();
	//used to reload interstitial with time interval
	protected Handler mReloadHandler=null;
	/**
	 * 10 * 1000 = 10000 ms, used when the check-to-resume message re-arms the reload timer while
	 * the instance is paused.
	 */
	protected int mReloadInterval=10*1000;
	private Context mContext;
	protected Timer mTimer = null;
	protected int mLoadingCount = 0;		//0:not loading; >:already send load command to system
	private String mAdID=null;				//iD for different platform
	private int mAdVendor = -1;				//vendor of interstitial ads
	/**
	 * Set in dealWithAdOpened and cleared in dealWithAdClosed; while true, newRequestWillCanceled
	 * rejects every new load.
	 */
	private boolean bShowing = false;
	//the index of the interstitial
	private int index = -1; 
	/**
	 * Starts as an empty list, so an instance built without setContainer reports a size of zero to
	 * AdsManager in cache2Queue.
	 */
	private List<SingleInterstitial> mInterstitialContainer = new ArrayList<SingleInterstitial>();
	//记录广告的有效期
	private long mValidCounter = -1; 
	
	/** timeout for showing an ad, in milliseconds */
	private int mAdsShowTimeout = 1000 * 6;
	/**
	 * 开关: 为false时(通过调用pause()),当前实例不接受新的加载请求.
	 */
	private boolean bActive = true;
	/**
	 * Reason for the latest accepted request, kept only so the loaded and failed log lines can
	 * name it.
	 */
	private String mRequestCase = "";
	
	public SingleInterstitial(Context context){
		// Keeps the application context, so an Activity passed in is not retained by this
		// long-lived object.
		mContext = context.getApplicationContext();
		initReloadHandler();
	}
	
	/**
	 * 暂停
	 * 如果是暂停,当前实例将停止接受加载请求
	 */
	public void pause() {
		// Only flips the flag; a load already in flight still completes, and closing a shown ad
		// sets the flag back to true.
		bActive = false;
	}
	
	/**
	 * 恢复
	 * 恢复当前实例功能,并重新请求加载广告
	 */
	public synchronized void resume() {
		bActive = true;
		// Rebuilds the handler in case interruptRequests or destory dropped it; preload still runs
		// all gates, so a loaded or loading instance makes no new request.
		initReloadHandler();
		preload("resume");
	}
	
	/**
	 * 获取开关状态
	 * 状态为真,则为开启状态,可以加载广告
	 * @return
	 */
	public boolean isActive() {
		
		return bActive;
	}
	
	/**
     * programmatically recovery the requests
     */
	public void recoveryRequests(){
		// Same as resume() but leaves bActive untouched, so a paused instance still has its
		// request rejected.
		initReloadHandler();
		preload("recovery");
	}
    
    /**
     * interrupt the requests of the interstitial.
     */
    public void interruptRequests(){
		// Drops the handler and its queued messages; a reload timer that fires later finds the
		// handler null and sends nothing.
		releaseHandler();
    }
    
    /**
     * 从待命队列中取出当前广告开始加载.
     * 
     * @return 条件允许返回 true, 因条件不符而退出的返回false
     */
	public synchronized boolean pickFromQueue(int index) {
		// The request case carries the queue slot, for example index 2 gives "queue_2"; the result
		// is preload's, false only when a gate rejects it.
		return preload("queue_" + index);
	}
	
    public void setMkInnerInterstitialListener(
			MkInnerInterstitialListener mkInnerInterstitialListener) {
		this.mkInnerInterstitialListener = mkInnerInterstitialListener;
	}
	
    public void setAdsListener(AdsListener adsListener){
    	mAdsListener = adsListener;
    }

    public void setAdVendor(int adVendor){
    	mAdVendor = adVendor;
    }
    
    public void setAdUnitID(String adUnitID){
    	mAdID = adUnitID;
    }
    
	public String getAdUnitId() {
		return mAdID;
	}

	/**
	 * Get the index of the Interstitial
	 * @return
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * Set the index of the Interstitial
	 * @param index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public List<SingleInterstitial> getInterstitialContainer() {
		return mInterstitialContainer;
	}
	
	public void setInterstitialContainer(
			List<SingleInterstitial> interstitials) {
		// Keeps the list object passed in, so later changes to that list change the size reported
		// to AdsManager.
		this.mInterstitialContainer = interstitials;
	}

	public int getVendor() {
		return mAdVendor;
	}
	
	/**
	 * 请求加载广告
	 * @return 请求被取消返回false
	 */
	public synchronized boolean preload(String requestCase) {
		// After destory() clears mContext nothing is requested, yet the method still returns true,
		// so true means only that no gate rejected the call.
		if(mContext!=null){
			if(newRequestWillCanceled()){
				return false;
			}
			
			// Stored before the asynchronous dispatch so the loaded or failed callback logs can
			// report which request they answer.
			mRequestCase = requestCase;

			TLog.d(TAG, "Requesting Ad_" + (getIndex()+1) + ". ==> Case: [request from " + requestCase + "]" + ". Ad Unit id =" + getAdUnitId());
			// The SDK objects are built and loaded on the UI thread; each vendor method raises
			// mLoadingCount itself right before its load call.
			BaseApplication.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Vendor 1 is DFP, 5 Admob, 6 MoPub, 7 AppLovin, 8 Unity, 9 Admob native and 2
					// Facebook, as the called methods show; any other value requests nothing.
					switch (getVendor()) {
					case 1:
						dfpInterstitialPreload();
						break;
					case 5:
						admobInterstitialPreload();
						break;
                    case 6:
                        mopubInterstitialPreload();
                        break;
                    case 7:
                        appLovinInterstitialPreload();
                        break;
                    case 8:
                        // Unity is not loaded directly: initialisation registers a delegate, and
                        // readiness is later polled through UnityAds.isReady in isLoaded().
                        initUnityAds();
                        break;
                    case 9:
                        admobNativeInterstitialPreload();
                        break;
					case 2:
						fanInterstitialPreload();
						break;
					default:
						break;
					}
				}
			});
		}
		return true;
	}
	
	/**
	 * 显示广告
	 * @return
	 */
	public synchronized boolean show() {
		boolean isDisplaySuccess=false;
		// True means a show was scheduled on the UI thread, not that the ad appeared; the real
		// opening arrives through dealWithAdOpened. Vendor 7 and unknown vendors give false.
		switch (getVendor()) {
		case 1:
			isDisplaySuccess = dfpInterstitialShow();
			break;
		case 5:
			isDisplaySuccess = admobInterstitialShow();
			break;
        case 6:
            isDisplaySuccess = mopubInterstitialShow();
            break;
        case 7:
            isDisplaySuccess = applovinInterstitialShow();
            break;
        case 8:
            isDisplaySuccess = unityInterstitialShow();
            break;
        case 9:
        	isDisplaySuccess = admobNativeInterstitialShow();
            break;
		case 2:
			isDisplaySuccess = fanInterstitialShow();
			break;
		default:
			break;
		}
		return isDisplaySuccess;
	}
	
	/**
	 * 判断广告是否正在显示中
	 * @return
	 */
	public synchronized boolean isShowing(){
		return bShowing;
	}
	
	/**
	 * 销毁当前广告 
	 * 释放当前所有资源
	 */
	public void destory() {
		// Stops timers first, then drops the handler and its messages, so no delayed reload can
		// run against the released objects below.
		cancelReloadTimer();
		cancelShowVideoTimeoutTimer();
		if (mReloadHandler != null) {
			mReloadHandler.removeCallbacksAndMessages(null);
			mReloadHandler = null;
		}
		// The DFP, Admob, Facebook, MoPub and Admob native ad objects are released here.
		switch (getVendor()) {
		case 1:
			dfpInterstitialAd = null;
			break;
		case 5:
			admobInterstitialAd = null;
			break;
		case 2:
			if(fanInterstitialAd!=null){
				fanInterstitialAd.setAdListener(null);
				fanInterstitialAd.destroy();
				fanInterstitialAd=null;
			}
			break;
		case 6:
			if(moPubInterstitial!=null){
				moPubInterstitial.setInterstitialAdListener(null);
				moPubInterstitial.destroy();
				moPubInterstitial=null;
			}
			break;
		case 9:
			if(admobNativeAd!=null){
				admobNativeAd.destroy();
				admobNativeAd=null;
			}
			break;
		default:
			break;
		}
		
		mkInnerInterstitialListener = null;
		mAdsListener = null;
		googleAdsListener = null;
		// With mContext null, preload becomes a no-op, most show paths return false, and
		// cancelShowVideoTimeoutTimer no longer closes the mask.
		mContext = null;
	}

	/**
	 * 判断当前广告实例中的广告是否已加载
	 * Unity广告直接查询UnityAds的就绪状态
	 * @return
	 */
	public synchronized boolean isLoaded() {
		if(getVendor() == 8){
    		// For Unity the flag is overwritten with the SDK's readiness for the ad unit id; other
    		// vendors rely on the flag set in dealWithAdLoaded and cleared on close, expiry or
    		// show timeout.
    		bLoaded = UnityAds.isReady(getAdUnitId());
    	}
		return bLoaded;
	}
	
	/**
	 * Called from the opened and closed handling, from destory and from the timeout task itself;
	 * it closes the mask on each call while a context exists, even if no timer was running.
	 */
	private synchronized void cancelShowVideoTimeoutTimer() {
		if (mShowVideoTimeoutTimer != null) {
			mShowVideoTimeoutTimer.purge();
			mShowVideoTimeoutTimer.cancel();
			mShowVideoTimeoutTimer = null;
		}
		
		//close the lock mask
		if(mContext!=null){
			BaseApplication.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					LockMask.getInstance().closeMask();
				}
			});
		}
	}

	/**
	 * Arms a one-shot timer of mAdsShowTimeout (6000 ms); if no opened callback cancels it first,
	 * the task treats the show as failed. The null check keeps a second call from stacking a
	 * second timer.
	 */
	private void createShowVideoTimeoutTimer() {
		if (mShowVideoTimeoutTimer==null) {
			mShowVideoTimeoutTimer = new Timer();
			mShowVideoTimeoutTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					
					cancelShowVideoTimeoutTimer();
					// Clearing the flag before preload keeps the "is loaded" gate from rejecting
					// the retry; the task runs on the Timer thread, and preload posts its own work
					// to the UI thread.
					bLoaded = false;
					preload("show time out");
					TLog.d(TAG, AdUnitEntry.getVendorKey(getVendor()) + " Ad_" + (getIndex() + 1) + " showing-time-out error occured,ad unit id = " + getAdUnitId());
					AdsMsg.sendAdsEvent("ads_show_failed", getAdUnitId());
					if (mkInnerInterstitialListener != null) {
						mkInnerInterstitialListener.onInterstitialAdOpenedFailed(SingleInterstitial.this);
					}
				}
			}, mAdsShowTimeout);
		
		}
		
		if(mContext != null){
			BaseApplication.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					//show the lock mask
					Activity topActivity = CustomActivityManager.getInstance().getTopActivity();
					if (topActivity != null) {
						// The mask goes over whatever activity is on top when the runnable runs;
						// if none is found, no mask is shown, but the timer still runs.
						LockMask.getInstance().showMask(topActivity, -1000, 153);
					}
				}
			});

		}
	}

	/**
	 * Cancel the reload timer.
	 */
	public void cancelReloadTimer() {
		// A cancelled java.util.Timer cannot schedule again, so the field is nulled and
		// resetReloadTimer always creates a fresh one.
		if (mTimer!=null) {
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * @param reloadInterval
	 * @param msgWhat
	 */
	@Deprecated
	protected synchronized void resetReloadTimer(int reloadInterval,final int msgWhat) {
			// Cancels any earlier timer so at most one reload timer is pending; while ads are
			// interrupted no timer is armed at all.
			cancelReloadTimer();
			if(AdsManager.getInstance().isAdsInterrupted()){
				TLog.d(TAG, "Ad_" + (getIndex() + 1) + " timer was interrupted,(id = " + getAdUnitId() +  ")");
				return;
			}
			mTimer = new Timer();
			// The task runs on the Timer thread and only posts msgWhat to the handler, so the
			// follow-up preload runs on the main looper.
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if (mReloadHandler!=null) {
						mReloadHandler.sendEmptyMessage(msgWhat);
					}
				}
			}, reloadInterval);
	}
	
	private void releaseHandler(){
		if (mReloadHandler!=null) {
			mReloadHandler.removeCallbacksAndMessages(null);
			mReloadHandler = null;
		}
	}
	
	private void initReloadHandler(){
		//handler for reload & check-to-resume messages
		if(mReloadHandler ==null){
			// Bound to the main looper, so messages are handled on the UI thread whatever thread
			// sent them.
			mReloadHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// MSG_RELOAD_INTERSTITIAL undoes the load counted by the last preload so
					// newRequestWillCanceled() does not reject the retry as "already loading",
					// then asks for a new load.
					if (msg.what==Constants.MSG_RELOAD_INTERSTITIAL) {
						mLoadingCount--;
						preload("MSG_RELOAD_INTERSTITIAL");
					}else if(msg.what==Constants.MSG_CHECK_TO_RESUME){
						// While paused, the message re-arms itself every mReloadInterval (10 s)
						// until the instance is active, then does the same decrement and preload
						// as a reload.
						if (isActive()) {
							mLoadingCount--;
							preload("MSG_CHECK_TO_RESUME");
						}else{
							resetReloadTimer(mReloadInterval, Constants.MSG_CHECK_TO_RESUME);//reset timer recursively
						}
					}
				}
			};
		}
	}
	
	/**
	 * 在广告加载或重新加载请求的最后时刻,通过此方法判断是否请求在符合条件下进行.
	 * @return
	 */
	private boolean newRequestWillCanceled() {
		
		// Gates run in this order: paused, loaded, loading, showing, interrupted; the first match
		// logs its reason and rejects the request.
		if (!isActive()) {
			
			TLog.d(TAG, "Ad_" + (getIndex() + 1) + ": new request is Canceled, Reason: [is paused]. Ad id = " + getAdUnitId());
			return true;
		}
		
		if (isLoaded()) {
			TLog.d(TAG, "Ad_" + (getIndex() + 1) + ": new request is Canceled, Reason: [is loaded]. Ad id = " + getAdUnitId());
			return true;
		}
		
		// mLoadingCount is raised just before each SDK load call and lowered once
		// in dealWithAdLoaded() or dealWithAdFailed(), so any value above zero means a request is
		// still in flight and a second one would overlap it. A Unity error names no placement and
		// lowers nothing.
		if (mLoadingCount > 0) {
			TLog.d(TAG, "Ad_" + (getIndex() + 1) + ": new request is Canceled, Reason: [is loading/re-loading]. Ad id = " + getAdUnitId());
			return true;
		}
		
		if (isShowing()) {
			TLog.d(TAG, "Ad_" + (getIndex() + 1) + ": new request is Canceled, Reason: [is showing]. Ad id = " + getAdUnitId());
			return true;
		}
		
		if (AdsManager.getInstance().isAdsInterrupted()) {
			TLog.d(TAG, "Ad_" + (getIndex() + 1) + ": new request is Canceled, Reason: [is interrupted]. Ad id = " + getAdUnitId());
			return true;
		}
		
		return false;
	}
	
	/**
	 * 广告计数器.此计数器保存[广告数据]被加载的时间戳.
	 */
	private void updateAdValidCounter() {
		// Whole seconds since the epoch; for example, a load at 1000000 s stays valid until just
		// before 1001800 s.
		mValidCounter = System.currentTimeMillis()/1000;
	}
	
	/**
	 * 复位广告[有效期]时间戳为无效状态.即标记当前广告数据为失效.
	 */
	private void resetAdVaildCounter(){
		mValidCounter = -1;
	}
	
	/**
	 * 判断当前存储在此实例中的广告是否[还在有效期]内.
	 * @return
	 */
	private boolean isAdVaild() {
		long nowInSeconds = System.currentTimeMillis()/1000;
		// With the counter at 1000, now = 2799 gives 1799 < 1800 and is valid, while now = 2800 is
		// not; the -1 sentinel always fails the first test.
		return mValidCounter > 0 && (nowInSeconds - mValidCounter) < AD_VALID_INTERVAL;
	}
	
	/**
	 * 判断[fb广告]是否已过期.
	 * 如果是其它平台,当前判断永远为假.不过期
	 * @return
	 */
	public boolean isAdExpired() {
		if (getVendor() == 2) {
			// Requiring a positive counter means a never-loaded or reset ad counts as not expired;
			// other vendors never expire here.
			return mValidCounter > 0 && !isAdVaild();
		}
		return false;
	}
	
	/*************************************************************************************************
     * DFP Interstitial Ad
     ****************************************************************************************************/
    private void initDfpInterstitial() {
		// A new PublisherInterstitialAd is built on each preload; with no main activity the
		// previous object, if any, stays in place and is the one loaded.
		Activity activity = CustomActivityManager.getInstance().getMainActivity();
		if (activity != null) {
			dfpInterstitialAd = new PublisherInterstitialAd(activity);
	        dfpInterstitialAd.setAdListener(getGoogleAdsListener());
	        dfpInterstitialAd.setAdUnitId(getAdUnitId());
		}
    }

	/**
	 * Admob Interstitial Ad
	 */
	private void initAdmobInterstitial() {
		// Built once and reused across loads; both Google ad types share the single listener from
		// getGoogleAdsListener().
		if (admobInterstitialAd==null) {
			
			Activity activity = CustomActivityManager.getInstance().getMainActivity();
			if (activity != null) {
				admobInterstitialAd = new InterstitialAd(activity);
		        admobInterstitialAd.setAdListener(getGoogleAdsListener());
		        admobInterstitialAd.setAdUnitId(getAdUnitId());
			}else {
				TLog.e(TAG, "Admob Interstitial initiation needs an activity passed in!!!");
			}
		}
	} 
    
    private void initMopubInterstitial(){
        // Detaching the listener before destroying the old object keeps its late callbacks from
        // reaching this instance's state.
        if(moPubInterstitial!=null){
            moPubInterstitial.setInterstitialAdListener(null);
            moPubInterstitial.destroy();
            moPubInterstitial=null;
        }
        
        Activity activity = CustomActivityManager.getInstance().getMainActivity();
        if(activity!=null){
        	moPubInterstitial = new MoPubInterstitial(activity, getAdUnitId());
            moPubInterstitial.setInterstitialAdListener(mopubAdsListener);
        }
    }
    
    private void mopubInterstitialPreload(){
    	initMopubInterstitial();
    	if (moPubInterstitial!=null) {
          mLoadingCount++;
          moPubInterstitial.load();
          AdsMsg.sendAdsEvent("ads_request", getAdUnitId());
		}
    }
    
    private void initUnityAds(){
    	//initiate the unity ads here.
    	Activity activity = CustomActivityManager.getInstance().getMainActivity();
    	if (activity != null) {
    		// Raised before initialisation; onUnityAdsReady lowers it through dealWithAdLoaded.
    		mLoadingCount++;
    		UnityDelegateUtil.initializeUnityAds(new UnityInterstitialDelegate(), activity, UnityDelegateUtil.getGameId());
		}
    	
    }
    
    private void admobInterstitialPreload(){
    	initAdmobInterstitial();
    	if(admobInterstitialAd!=null){
    		AdRequest adRequest = new AdRequest.Builder().build();
            try {
                mLoadingCount++;
				admobInterstitialAd.loadAd(adRequest);
                AdsMsg.sendAdsEvent("ads_request", getAdUnitId());
			} catch (Exception e) {
				if (mAdsListener != null) {
					mAdsListener.onAdsFailed(AdType.AdTypeInterstitialAds, AdsErrorCode.NETWORK_NO_FILL);
				}
			}
    	}
    }
    
    private void dfpInterstitialPreload(){
    	initDfpInterstitial();
    	if (dfpInterstitialAd!=null) {
    		PublisherAdRequest.Builder builder=new PublisherAdRequest.Builder();
            // Registers this class as the app event listener so a creative's "click" event arrives
            // in onAppEvent.
            builder.addCustomTargeting("openInStore", "_yes");
            dfpInterstitialAd.setAppEventListener(this);
            PublisherAdRequest request = builder.build();
            try {
                mLoadingCount++;
                dfpInterstitialAd.loadAd(request);
                AdsMsg.sendAdsEvent("ads_request", getAdUnitId());
            } catch (Exception e) {
                if (mAdsListener!=null) {
                    mAdsListener.onAdsFailed(AdType.AdTypeInterstitialAds, AdsErrorCode.NETWORK_NO_FILL);
                }
            }
		}
    }
    
    private void admobNativeInterstitialPreload() {
        // A new AdLoader is built per request with the application context, so this path needs no
        // activity.
        AdLoader.Builder builder = new AdLoader.Builder(mContext, getAdUnitId());
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
				{
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
					{
						// You must call destroy on old ads when you are done with them,
						// otherwise you will have a memory leak.
						if (admobNativeAd != null)
						{
							// Replacing the stored ad destroys the previous one first, so only the
							// newest native ad is kept and handed to AdmobNativeBridge with this
							// instance.
							admobNativeAd.destroy();
						}
                        admobNativeAd = unifiedNativeAd;
                        
                        //用bean包装后存入bridge
                        AdmobNativeBean admobNativeBean = new AdmobNativeBean(getAdUnitId(), SingleInterstitial.this, admobNativeAd);
                        AdmobNativeBridge.getInstance().addNativeBean(admobNativeBean);
					}
				});
        
        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        // Raised before the loader is built; onAdLoaded and onAdFailedToLoad below lower it again
        // through the shared handlers.
        mLoadingCount++;
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only failure, click and load are forwarded here; opening and closing of the
                // native ad come back through onAdmobNativeAdsImpression and
                // onAdmobNatvieAdsClose.
                dealWithAdFailed(""+errorCode);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                dealWithAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dealWithAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        }).build().loadAd(new AdRequest.Builder().build());
        
        AdsMsg.sendAdsEvent("ads_request", getAdUnitId());
    }
    
    private boolean dfpInterstitialShow(){
    	boolean isDisplaySuccess=false;
    	if (mContext != null) {
			// Needs both the object and the loaded flag; the timeout timer is started on the UI
			// thread just before the SDK's show call.
			if (dfpInterstitialAd!=null && isLoaded()) {
				BaseApplication.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						createShowVideoTimeoutTimer();
						dfpInterstitialAd.show();
					}
				});
				isDisplaySuccess = true;
			}
		}
    	return isDisplaySuccess;
    }
    
    private boolean admobInterstitialShow(){
    	boolean isDisplaySuccess=false;
    	if (mContext != null) {
			if (admobInterstitialAd!=null && isLoaded()) {
				BaseApplication.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						createShowVideoTimeoutTimer();
						admobInterstitialAd.show();
					}
				});
				isDisplaySuccess = true;
			}
		}
    	return isDisplaySuccess;
    }
    
    private boolean mopubInterstitialShow(){
    	boolean isDisplaySuccess = false;
        if (mContext != null) {
            if (moPubInterstitial!=null && isLoaded()) {
				// MoPub also has to report itself ready through its own isReady(), on top of the
				// loaded flag.
				if (moPubInterstitial.isReady()) {
					BaseApplication.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							createShowVideoTimeoutTimer();
							moPubInterstitial.show();
						}
					});
					isDisplaySuccess = true;
                }
            }
        }
        return isDisplaySuccess;
    }
    
    private boolean unityInterstitialShow(){
    	Activity activity = CustomActivityManager.getInstance().getTopActivity();
    	// Checks Unity readiness and a top activity directly; this path starts no timeout timer or
    	// mask, and opening and closing come from the Unity delegate.
    	if (!UnityAds.isReady(getAdUnitId())||activity==null) {
    		return false;
		}
    	
    	BaseApplication.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityAds.show(activity, getAdUnitId());
			}
		});
    	
    	return true;
    }
    
    /**
     * Starts AdmobNativeInterstitialActivity with the unit id as "UNIT_ID"; no timeout timer is
     * armed, and that screen reports impression and close back through the listener methods below.
     */
    private boolean admobNativeInterstitialShow() {
    	boolean isDisplaySuccess=false;
    	Activity activity = CustomActivityManager.getInstance().getTopActivity();
    	if (activity!=null && isLoaded()) {
			BaseApplication.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(activity,AdmobNativeInterstitialActivity.class);
					intent.putExtra("UNIT_ID", getAdUnitId());
					activity.startActivity(intent);
				}
			});
    		isDisplaySuccess=true;
		}
        return isDisplaySuccess;
    }
    
    
    
    /*************************************************************************************************
     * DFP & Admob Interstitial Ads Listener
     ****************************************************************************************************/
    private AdListener getGoogleAdsListener(){
    	if(googleAdsListener==null){
    		// One lazily created listener serves DFP and Admob alike; leaving the application is
    		// counted as a click.
    		googleAdsListener = new AdListener() {
                
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    dealWithAdClosed();
                }
                
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    dealWithAdFailed(""+errorCode);
                }
                
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    dealWithAdClicked();
                }
                
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    dealWithAdOpened();
                }
                
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    dealWithAdLoaded();
                }
            };
    	}
    	return googleAdsListener;
    }

    /*************************************************************************************************
     * Facebook Interstitial Ad
     ****************************************************************************************************/
    
    private void initFanInterstitial(){
    	// The old ad is detached and destroyed, and a new one is built on every preload with the
    	// application context.
    	if(fanInterstitialAd!=null){
    		fanInterstitialAd.setAdListener(null);
    		fanInterstitialAd.destroy();
    	}
    	fanInterstitialAd=new com.facebook.ads.InterstitialAd(mContext, getAdUnitId());
    	fanInterstitialAd.setAdListener(getFanAdListener());
    }
    
    private void fanInterstitialPreload(){
    	initFanInterstitial();
    	if (fanInterstitialAd!=null) {
			try {
				mLoadingCount++;
				fanInterstitialAd.loadAd();
				
				AdsMsg.sendAdsEvent("ads_request", getAdUnitId());
			} catch (Exception e) {
				if (mAdsListener!=null) {
					mAdsListener.onAdsFailed(AdType.AdTypeInterstitialAds, AdsErrorCode.NETWORK_NO_FILL);
				}
			}
		}
    }
    
    private boolean fanInterstitialShow(){
    	boolean isDisplaySuccess=false;
    	if (mContext!=null) {
			if (fanInterstitialAd!=null && isLoaded()) {
				// An expired Facebook ad is not shown: the flag is cleared so the "is loaded" gate
				// lets the new preload through, and false lets the caller try another ad.
				if (!isAdExpired()) {
					BaseApplication.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							createShowVideoTimeoutTimer();
							fanInterstitialAd.show();
						}
					});
					isDisplaySuccess = true;
				}else {
					//fb ad had expired.
					bLoaded = false;
					preload("initiate??");
					isDisplaySuccess = false;
				}
			}
    	}
    	return isDisplaySuccess;
    }
    
    private com.facebook.ads.InterstitialAdListener getFanAdListener(){
    	if(fanAdListener==null){
    		fanAdListener = new com.facebook.ads.InterstitialAdListener() {
				
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					dealWithAdOpened();
				}
				
				@Override
				public void onInterstitialDismissed(Ad ad) {
					dealWithAdClosed();
				}
				
				@Override
				public void onLoggingImpression(Ad ad) {
	    	    	
				}
				
				@Override
				public void onError(Ad ad, AdError adError) {
					// The Facebook error message stands in as the error code string passed to the
					// shared failure handling.
					dealWithAdFailed(adError.getErrorMessage());
				}
				
				@Override
				public void onAdLoaded(Ad ad) {
					dealWithAdLoaded();
				}
				
				@Override
				public void onAdClicked(Ad ad) {
					dealWithAdClicked();
				}
			};
    	}
    	return fanAdListener;
    }
    

    /*****************************************************************************************
     * AppEvent listener for DFP. Opens the app store with the passed parameter.
     ****************************************************************************************/

    /**
     * click = display clicked.
     */
    @Override
    public void onAppEvent(String name, String info) {
        if (!TextUtils.isEmpty(name)) {
            // Only the event named "click" is acted on; info goes to AdsTools.openAppStore and the
            // click is logged as an ads event without notifying mAdsListener.
            if (name.equals("click")) {//while value with "click" then open the app store
                AdsTools.openAppStore(mContext, info);
				AdsMsg.sendAdsEvent("ads_clicked",getAdUnitId());
			}
        }
    }

    /*************************************************
     * Dealing with basic braodcasting.
 * @param errorCode 
     **************************************************/
    private void dealWithAdFailed(String errorCode) {
    	// Order: clear validity, notify both listeners, lower the loading count, then re-queue;
    	// the count drops before re-queueing so a later pickFromQueue is not refused as still
    	// loading.
    	resetAdVaildCounter();
    	
    	TLog.i(TAG, "Ad_" + (getIndex() + 1) + " Failed, ==> Case: [failed from " + mRequestCase + "]" 
    			+ ", " + ", Ad Unit id = " + getAdUnitId() + "\n" + "error = " + errorCode + ", priority = " + (getIndex() + 1));
        if (mAdsListener != null) {
            mAdsListener.onAdsFailed(AdType.AdTypeInterstitialAds, AdsErrorCode.NETWORK_NO_FILL);
        }
       
		if (mkInnerInterstitialListener != null) {
        	mkInnerInterstitialListener.onInterstitialAdFailedToLoad(this,errorCode);
        }
		
		mLoadingCount--;
		cache2Queue();
    }
    
    /**
     * Passes the container size as the number of configured interstitials; AdsManager picks the
     * queue from that number and this instance's own index.
     */
    private void cache2Queue() {
		AdsManager.getInstance().cacheToQueue(mInterstitialContainer.size(), this);
	}


	private void dealWithAdLoaded() {
        TLog.i(TAG, "Ad_" + (getIndex() + 1)
        	+ " Loaded. ==> Case: [loaded from " + mRequestCase + "]" 
        	+ ", priority = " + (getIndex() + 1) 
        	+ ", Ad Unit id = " + getAdUnitId());
        // Sets the flag and timestamp before notifying, so a listener that calls show() at once
        // finds the ad loaded; cancelling the reload timer stops a pending reload from firing.
        bLoaded = true;
        updateAdValidCounter();
        if (mAdsListener != null) {
            mAdsListener.onAdsLoaded(AdType.AdTypeInterstitialAds);
        }
		AdsMsg.sendAdsEvent("ads_loaded", getAdUnitId());
        cancelReloadTimer();
        mLoadingCount--;
    }

    private void dealWithAdClicked() {
        TLog.i(TAG, "Ad_" + (getIndex() + 1)  
        	+ " Clicked. priority = " + (getIndex() + 1)  
        	+ ", Ad Unit id = " + getAdUnitId());
        if (mAdsListener!=null) {
            mAdsListener.onAdsClicked(AdType.AdTypeInterstitialAds);
        }
		AdsMsg.sendAdsEvent("ads_clicked", getAdUnitId());
    }

    private void dealWithAdOpened() {
    	
    	TLog.i(TAG, "Ad_" + (getIndex() + 1) 
    		+ " Opened. priority = " + (getIndex() + 1) 
    		+ ", Ad Unit id= " + getAdUnitId());
    	// Stays true until dealWithAdClosed, blocking new requests while the ad is on screen; the
    	// timer cancel at the end stops the show timeout from reporting a failure.
    	bShowing = true;
    	
    	if (mkInnerInterstitialListener != null) {
			mkInnerInterstitialListener.onInterstitialAdOpened(this);
		}
    	if (mAdsListener != null) {
			mAdsListener.onAdsExpanded(AdType.AdTypeInterstitialAds);
		}

    	Bundle bundle = new Bundle();
    	bundle.putString("is_new_creative", "1");
    	AdsMsg.sendAdsEventWithExtra("ads_showed", getAdUnitId(), bundle);
		cancelShowVideoTimeoutTimer();
    }

    private void dealWithAdClosed() {
    	//if when closed from the unactive state, become active
    	if (!isActive()) {
    		// Closing an ad lifts a pause, so the instance accepts loads again afterwards.
    		bActive = true;
    	}
    	
    	// Clearing loaded, validity and showing together lets the next preload pass the loaded and
    	// showing gates.
    	bLoaded = false;
    	resetAdVaildCounter();
    	bShowing = false;

    	TLog.i(TAG, "Ad_" + (getIndex() + 1) 
    		+ " Dismissed. priority = " + (getIndex() + 1) 
    		+ ", Ad Unit id = " + getAdUnitId());
        
		//延迟300ms通知广告关闭事件
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				 if (mkInnerInterstitialListener != null) {
			            mkInnerInterstitialListener.onInterstitialAdClosed(SingleInterstitial.this);
			        }
			        if (mAdsListener!=null) {
			            mAdsListener.onAdsCollapsed(AdType.AdTypeInterstitialAds);
			        }
			}
		}, 300);
        
        // Ends any show timeout still pending and closes the lock mask.
        cancelShowVideoTimeoutTimer();
    }

    /* ********************************************************************************************
     * UnityInterstitialDelegate
     **********************************************************************************************/
    /**
     * forwards unity ads callbacks of this interstitial
     */
    private class UnityInterstitialDelegate implements UnityAdapterDelegate{

        @Override
        public String getPlacementId() {
            // The ad unit id serves as the Unity placement id, matching the placement checked by
            // isLoaded and shown by unityInterstitialShow.
            return getAdUnitId();
        }

        @Override
        public void onUnityAdsClick(String placement) {
            dealWithAdClicked();
        }

        @Override
        public void onUnityAdsReady(String placement) {
            // Unity readiness counts as a finished load and lowers the counter raised in
            // initUnityAds.
            dealWithAdLoaded();
        }

        @Override
        public void onUnityAdsStart(String placement) {
            dealWithAdOpened();
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Every finish state, whether completed or skipped, is handled as a close.
            dealWithAdClosed();

        }
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

        }
        
        @Override
        public void onUnityAdsPlacementStateChanged(String placementId,UnityAds.PlacementState oldState,UnityAds.PlacementState newState){
            
        }

    }

    
    /*************************************************************************************************
     * MopubAdsListener
     ****************************************************************************************************/
    /**
     * forwards mopub interstitial callbacks.
     *
     */
    private class MopubAdsListener implements MoPubInterstitial.InterstitialAdListener{

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            // Each MoPub callback maps one to one onto the shared handlers; the error enum's
            // string form becomes the failure code.
            dealWithAdLoaded();
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            dealWithAdFailed(errorCode.toString());
	

        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
                dealWithAdOpened();
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            dealWithAdClicked();
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            dealWithAdClosed();

        }
    }
    
    

    /*************************************************************************************************
     * AppLovin Interstitial Ad
     ****************************************************************************************************/
    
    private void initApplovinInterstitial(){
    }
    
    /*************************************************************************************************
     * Builder for building the custom interstitial ads
     ****************************************************************************************************/
	public static class Builder{
		
		private SingleInterstitial interstitial;
		/**
		 * The instance is created when the Builder is, the setters change it directly, and each
		 * build() call returns that same object.
		 */
		public Builder(Context context) {
			interstitial = new SingleInterstitial(context);
		}

		public Builder setAdListener(AdsListener adsListener) {
			interstitial.setAdsListener(adsListener);
			return this;
		}
		
		public Builder setMkCustomInterstitialListener(MkInnerInterstitialListener mkInnerInterstitialListener) {
			interstitial.setMkInnerInterstitialListener(mkInnerInterstitialListener);
	        return this;
	    }

		public Builder setAdVendor(int adVendor) {
			interstitial.setAdVendor(adVendor);
			return this;
		}
		
		public Builder setAdID(String adID) {
			interstitial.setAdUnitID(adID);
			return this;
		}
		
		public Builder setIndex(int index) {
			interstitial.setIndex(index);
			return this;
		}
		
		public Builder setContainer(List<SingleInterstitial> interstitials){
			interstitial.setInterstitialContainer(interstitials);
			return this;
		}
		
		public SingleInterstitial build(){
			return interstitial;
		}
	}

	/*************************************************************************************************
	 * Admob Native Interstitial Listener
	 ****************************************************************************************************/
	@Override
	public void onAdmobNativeAdsImpression(String value) {
		 // A native impression reported by the display screen counts as the ad opening.
		 dealWithAdOpened();
	}

	@Override
	public void onAdmobNatvieAdsClose(String value) {
		dealWithAdClosed();
		// After the shared close handling, the bean for the given value is removed from
		// AdmobNativeBridge.
		AdmobNativeBridge.getInstance().removeNativeBean(value);
	}

	/**
	 * Vendor 7 requests nothing here; its show path below always returns false.
	 */
	private void appLovinInterstitialPreload() {
		
	}

	private boolean applovinInterstitialShow() {
		return false;
	}
}
