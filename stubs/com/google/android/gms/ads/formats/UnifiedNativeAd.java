// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

/**
 * A loaded native ad: plain sample texts. A click on one of its views, once registered with a
 * UnifiedNativeAdView, is reported to the AdListener of the loader that loaded it.
 */
public class UnifiedNativeAd {
    private String headline;
    private String body;
    private String callToAction;
    private final AdListener adListener;

    public UnifiedNativeAd(String adUnitId, AdListener adListener) {
        this.headline = "Sample native ad";
        this.body = "A sample native ad from ad unit " + adUnitId + ".";
        this.callToAction = "Install";
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * Drops the texts; a destroyed ad has nothing left to show.
     */
    public void destroy() {
        headline = null;
        body = null;
        callToAction = null;
    }

    void performClick() {
        adListener.onAdClicked();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
