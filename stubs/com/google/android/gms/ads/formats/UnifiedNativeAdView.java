// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the views of a native ad. Once the ad is set, a click on any asset view counts as a click
 * on the ad.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /**
     * Needs all three views set, unlike the real view.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        View.OnClickListener click = v -> ad.performClick();
        headlineView.setOnClickListener(click);
        bodyView.setOnClickListener(click);
        callToActionView.setOnClickListener(click);
    }
}
