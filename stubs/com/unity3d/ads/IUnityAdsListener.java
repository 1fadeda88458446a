// Stand-in for the Unity Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.unity3d.ads;

/**
 * Unity Ads callbacks, all delivered on the main looper.
 */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
