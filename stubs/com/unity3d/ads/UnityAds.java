// Stand-in for the Unity Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Video ads by placement. Once initialized with a game id, every loaded placement becomes ready;
 * a shown placement starts and is skipped at once by the viewer, then waits for the next load.
 * Every callback is posted on the main looper.
 */
public final class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED
    }

    public enum PlacementState {
        READY, WAITING
    }

    private static IUnityAdsListener listener;
    private static boolean initialized;
    // isReady() may be called from any thread while the main looper changes the states.
    private static final Map<String, PlacementState> states = Collections.synchronizedMap(new HashMap<>());

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        initialized = gameId != null && !gameId.isEmpty();
        if (!initialized) {
            post(() -> listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no game id"));
        }
    }

    public static void load(String placementId) {
        if (initialized) {
            post(() -> {
                // States change without onUnityAdsPlacementStateChanged, which the real SDK sends
                // to an extended listener.
                states.put(placementId, PlacementState.READY);
                listener.onUnityAdsReady(placementId);
            });
        } else {
            post(() -> listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED,
                    "load of " + placementId + " before initialization"));
        }
    }

    public static boolean isReady(String placementId) {
        return states.get(placementId) == PlacementState.READY;
    }

    public static void show(Activity activity, String placementId) {
        if (isReady(placementId)) {
            states.put(placementId, PlacementState.WAITING);
            post(() -> listener.onUnityAdsStart(placementId));
            post(() -> listener.onUnityAdsFinish(placementId, FinishState.SKIPPED));
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
