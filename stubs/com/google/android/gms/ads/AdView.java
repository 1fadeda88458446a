// Stand-in for the Google Mobile Ads SDK (an ad service that can't be had here), written from how this project calls it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A banner view. Once loaded it draws one plain solid rectangle of its ad size.
 */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * An unset ad unit id gives a no-fill failure here, where the real AdView throws.
     */
    public void loadAd(AdRequest request) {
        AdRequest.serve(adUnitId, () -> {
            setBackgroundColor(Color.rgb(255, 193, 7));
            listener.onAdLoaded();
        }, () -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public void destroy() {
        listener = new AdListener() {
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }
}
