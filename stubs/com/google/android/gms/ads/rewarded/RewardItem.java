// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.google.android.gms.ads.rewarded;

/**
 * The reward a viewer earned.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
