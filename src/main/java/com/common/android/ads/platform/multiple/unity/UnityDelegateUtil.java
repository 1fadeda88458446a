package com.common.android.ads.platform.multiple.unity;

import android.app.Activity;

import com.common.android.ads.tools.TLog;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Unity Ads takes one listener for the whole app. This class is that listener and hands each
 * callback to the delegate registered for its placement id; an error names no placement, so it
 * goes to every delegate.
 */
public class UnityDelegateUtil {
    private static final String TAG = "InterstitialLog";
    /**
     * Only set and read here; initializeUnityAds() uses its own gameId argument instead.
     */
    private static String sGameId;
    private static boolean bInitialized = false;
    // placement id -> the latest delegate registered for it
    private static final Map<String, UnityAdapterDelegate> sDelegates = new HashMap<>();

    /**
     * This is the single listener given to Unity Ads. A callback for a placement with no delegate
     * is dropped.
     */
    private static final IUnityAdsExtendedListener sListener = new IUnityAdsExtendedListener() {

        @Override
        public void onUnityAdsReady(String placementId) {
            // Null when the placement was never registered or onDestory() cleared it.
            UnityAdapterDelegate delegate = sDelegates.get(placementId);
            if (delegate != null) {
                delegate.onUnityAdsReady(placementId);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            UnityAdapterDelegate delegate = sDelegates.get(placementId);
            if (delegate != null) {
                delegate.onUnityAdsStart(placementId);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            UnityAdapterDelegate delegate = sDelegates.get(placementId);
            if (delegate != null) {
                delegate.onUnityAdsFinish(placementId, result);
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            UnityAdapterDelegate delegate = sDelegates.get(placementId);
            if (delegate != null) {
                delegate.onUnityAdsClick(placementId);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState,
                UnityAds.PlacementState newState) {
            UnityAdapterDelegate delegate = sDelegates.get(placementId);
            if (delegate != null) {
                delegate.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            TLog.e(TAG, "Unity Ads error " + error + ": " + message);
            // Goes to every delegate, whichever placement caused the error.
            for (UnityAdapterDelegate delegate : sDelegates.values()) {
                delegate.onUnityAdsError(error, message);
            }
        }
    };

    public static void setGameId(String gameId) {
        sGameId = gameId;
    }

    public static String getGameId() {
        return sGameId;
    }

    /**
     * Registers the delegate for its placement (replacing an older one), initializes Unity Ads on
     * the first call and loads the delegate's placement.
     */
    public static void initializeUnityAds(UnityAdapterDelegate delegate, Activity activity, String gameId) {
        // Registered before initialize and load, so callbacks they trigger can find the delegate.
        sDelegates.put(delegate.getPlacementId(), delegate);
        // Only the first call's activity and gameId reach Unity Ads; later ones are ignored until
        // onDestory().
        if (!bInitialized) {
            bInitialized = true;
            UnityAds.initialize(activity, gameId, sListener);
        }
        // Runs on every call, including the first one right after initialize.
        UnityAds.load(delegate.getPlacementId());
    }

    /**
     * Drops all delegates; the next initializeUnityAds() initializes Unity Ads again.
     */
    public static void onDestory() {
        // Nothing here removes sListener from Unity Ads, so callbacks that arrive before the next
        // registration are dropped.
        sDelegates.clear();
        bInitialized = false;
    }
}
