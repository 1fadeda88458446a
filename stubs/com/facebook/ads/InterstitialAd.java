// Stand-in for the Facebook Audience Network SDK (an ad service that can't be had here), written from how this project calls it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad of one placement. It loads on the main looper, or fails when the placement id
 * is empty; a shown ad is displayed and dismissed at once by the viewer.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            loaded = placementId != null && !placementId.isEmpty();
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError("No fill"));
            }
        });
    }

    /**
     * No impression or click callback is ever sent here, unlike the real SDK.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> listener.onInterstitialDisplayed(this));
            main.post(() -> listener.onInterstitialDismissed(this));
        }
    }

    public void destroy() {
        loaded = false;
    }
}
