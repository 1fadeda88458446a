// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.google.android.gms.ads;

/**
 * Ad callbacks; every one does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }
}
