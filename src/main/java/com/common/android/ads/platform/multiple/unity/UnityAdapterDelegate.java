package com.common.android.ads.platform.multiple.unity;

import com.unity3d.ads.UnityAds;

/**
 * Receives the Unity Ads callbacks of one placement; see UnityDelegateUtil.
 */
public interface UnityAdapterDelegate {
    /**
     * @return the placement whose callbacks this delegate receives
     */
    String getPlacementId();

    void onUnityAdsClick(String placementId);

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    /**
     * Carries no placement id, so every registered delegate gets every error, including errors
     * from other placements.
     */
    void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState,
            UnityAds.PlacementState newState);
}
