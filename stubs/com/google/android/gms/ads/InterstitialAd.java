// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. A shown ad opens and is closed at once by the viewer; an ad that is not
 * loaded does not open.
 */
public class InterstitialAd {
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * An unset ad unit id gives a no-fill failure here; the real class throws.
     */
    public void loadAd(AdRequest request) {
        AdRequest.serve(adUnitId, () -> {
            loaded = true;
            listener.onAdLoaded();
        }, () -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Handler main = new Handler(Looper.getMainLooper());
            main.post(listener::onAdOpened);
            main.post(listener::onAdClosed);
        }
    }
}
