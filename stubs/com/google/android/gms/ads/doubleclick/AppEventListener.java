// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.google.android.gms.ads.doubleclick;

/**
 * Receives the app events a creative sends.
 */
public interface AppEventListener {
    void onAppEvent(String name, String info);
}
