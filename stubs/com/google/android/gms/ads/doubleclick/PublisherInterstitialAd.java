// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A DFP full-screen ad; it loads and shows as an Admob interstitial does.
 */
public class PublisherInterstitialAd {
    private final InterstitialAd ad;
    private AppEventListener appEventListener;

    public PublisherInterstitialAd(Context context) {
        ad = new InterstitialAd(context);
    }

    public void setAdListener(AdListener listener) {
        ad.setAdListener(listener);
    }

    public void setAdUnitId(String adUnitId) {
        ad.setAdUnitId(adUnitId);
    }

    public void setAppEventListener(AppEventListener listener) {
        appEventListener = listener;
    }

    /**
     * Targeting is dropped here, and no app event ever arrives.
     */
    public void loadAd(PublisherAdRequest request) {
        ad.loadAd(new AdRequest.Builder().build());
    }

    public void show() {
        ad.show();
    }
}
