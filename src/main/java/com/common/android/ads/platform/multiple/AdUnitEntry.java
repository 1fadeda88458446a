package com.common.android.ads.platform.multiple;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.common.android.ads.tools.AdsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * One configured ad unit, written "VENDORKEY-adUnitId", e.g. "ADMOB-ca-app-pub-1/2". A list is
 * comma separated, the first entry has the highest priority and index 0.
 */
public class AdUnitEntry {
    /** Vendor keys by vendor code: 1 DFP, 2 Facebook, 5 Admob, 6 MoPub, 7 AppLovin, 8 Unity, 9 Admob native. */
    private static final String[] VENDOR_KEYS = {null, "DFP", "FACEBOOK", null, null, "ADMOB", "MOPUB", "APPLOVIN", "UNITY", "ADMOBNATIVE"};

    private final int vendor;
    private final String adUnitId;

    private AdUnitEntry(int vendor, String adUnitId) {
        this.vendor = vendor;
        this.adUnitId = adUnitId;
    }

    /**
     * The key of a vendor code, or "UNKNOWN".
     */
    public static String getVendorKey(int vendor) {
        // Code 0 and the null slots 3 and 4 also give UNKNOWN.
        if (vendor > 0 && vendor < VENDOR_KEYS.length && VENDOR_KEYS[vendor] != null) {
            return VENDOR_KEYS[vendor];
        }
        return "UNKNOWN";
    }

    /**
     * Parses a comma separated list. An entry whose key is unknown keeps its place with vendor -1,
     * so the indexes of the others stay as configured; such an entry requests nothing.
     */
    public static List<AdUnitEntry> parse(String ids) {
        List<AdUnitEntry> entries = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return entries;
        }
        // Blank items, as from ",," or a trailing comma, are skipped and take no index.
        for (String item : ids.split(",")) {
            item = item.trim();
            if (item.isEmpty()) {
                continue;
            }
            int dash = item.indexOf('-');
            // With no dash the key is empty and matches no vendor, and the whole item becomes the
            // id, since dash + 1 is 0.
            String key = dash < 0 ? "" : item.substring(0, dash);
            int vendor = -1;
            // A null slot never equals the key, so codes 0, 3 and 4 are never assigned.
            for (int code = 0; code < VENDOR_KEYS.length; code++) {
                if (key.equals(VENDOR_KEYS[code])) {
                    vendor = code;
                }
            }
            // Only the first dash splits. "ADMOB-ca-app-pub-1/2" gives vendor 5 and id
            // "ca-app-pub-1/2".
            entries.add(new AdUnitEntry(vendor, item.substring(dash + 1)));
        }
        return entries;
    }

    /**
     * The configured units of an ad type: the remote list (padIds on a large screen, else phoneIds)
     * when it holds any, else the manifest meta-data metaKey, or testKey in test-ads mode.
     */
    public static List<AdUnitEntry> getConfigured(Context context, String phoneIds, String padIds, String metaKey, String testKey) {
        // LARGE and XLARGE take padIds. SMALL, NORMAL and UNDEFINED (0) take phoneIds.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        String remoteIds = size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? padIds : phoneIds;
        // An empty list for this screen falls back to local ids. The other screen's list is never
        // tried.
        if (!TextUtils.isEmpty(remoteIds)) {
            return parse(remoteIds);
        }
        return parse(AdsTools.isTestAds(context) ? AdsTools.getTestAdsInfo(context, testKey) : AdsTools.getMetaData(context, metaKey));
    }

    public int getVendor() {
        return vendor;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
