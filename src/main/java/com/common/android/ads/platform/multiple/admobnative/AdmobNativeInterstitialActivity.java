package com.common.android.ads.platform.multiple.admobnative;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.android.R;
import com.common.android.ads.tools.TLog;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Shows the native ad stored in AdmobNativeBridge for the unit id of the "UNIT_ID" extra as a
 * full-screen interstitial. The impression is reported once the ad is shown; the close button
 * reports the close and finishes.
 */
public class AdmobNativeInterstitialActivity extends Activity {
    /**
     * This tag is also used by UnityDelegateUtil.
     */
    private static final String TAG = "InterstitialLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admob_native_interstitial);
        // A missing extra gives null, which finds no bean unless one was stored with a null unit
        // id.
        String unitId = getIntent().getStringExtra("UNIT_ID");
        AdmobNativeBean bean = AdmobNativeBridge.getInstance().getNativeBean(unitId);
        // No bean was stored, or it was removed, or the bridge was destroyed: the activity closes
        // without sending any listener event.
        if (bean == null) {
            TLog.w(TAG, "No native ad stored for ad unit id = " + unitId);
            finish();
            return;
        }

        UnifiedNativeAd nativeAd = bean.getNativeAd();
        UnifiedNativeAdView adView = findViewById(R.id.native_ad_view);
        TextView headline = findViewById(R.id.native_ad_headline);
        TextView body = findViewById(R.id.native_ad_body);
        Button callToAction = findViewById(R.id.native_ad_call_to_action);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        // Called after the three asset views are set, so the ad is bound to all of them.
        adView.setNativeAd(nativeAd);
        // A posted action runs once the view is attached to the shown window.
        adView.post(new Runnable() {

            @Override
            public void run() {
                // Runs on every onCreate, so a recreated activity reports the impression again.
                bean.getListener().onAdmobNativeAdsImpression(unitId);
            }
        });

        findViewById(R.id.native_ad_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close is reported before finish(). Leaving by the back key finishes without
                // this report.
                bean.getListener().onAdmobNatvieAdsClose(unitId);
                finish();
            }
        });
    }
}
