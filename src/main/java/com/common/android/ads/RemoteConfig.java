/*
 * Holds the ad settings that Gson fills from a JSON object whose keys are given by the
 * SerializedName annotations, and exposes them through getters and setters. Most values come back
 * exactly as parsed. Three getters do more: the Unity game ID has a fixed prefix stripped, and the
 * two queue-one strings are parsed into lists of integers. Any key missing from the JSON keeps its
 * field default, because Gson runs the field initializers when it builds the object through the
 * implicit no-argument constructor.
 */
package com.common.android.ads;

import android.text.TextUtils;
import android.util.Log;

import com.common.android.ads.tools.TLog;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RemoteConfig {
    @SerializedName("ENABLE_ADS_EVENT")
    private int enableAsEvent = 0;
    @SerializedName("ADMOB_APP_ID")
    private String admobAppID = null;
    @SerializedName("UNITY_GAME_ID")
    private String unityGameID = null;
    @SerializedName("MOPUB_AD_UNIT_ID")
    private String mopubAnyId = null;

    /**
     * The four ID lists are kept as the raw strings from the JSON; nothing in this class splits or
     * checks them.
     */
    @SerializedName("PAD_BANNER_IDS")
    private String padBannerIds = null;
    @SerializedName("PHONE_BANNER_IDS")
    private String phoneBannerIds = null;
    @SerializedName("PHONE_INTERSTITIAL_IDS")
    private String phoneInterstitialIds = null;
    @SerializedName("PAD_INTERSTITIAL_IDS")
    private String padInterstitialIds = null;

    /**
     * Timers and the interval default to -1, and the getters return that value when the JSON omits
     * the key; this class gives them no unit or meaning.
     */
    @SerializedName("BANNER_Q1_TIMER")
    private int bannerQueueTimer1 = -1;
    @SerializedName("BANNER_Q2_TIMER")
    private int bannerQueueTimer2 = -1;
    @SerializedName("INTERSTITIAL_Q1_TIMER")
    private int interstitalQueueTimer1 = -1;
    @SerializedName("INTERSTITIAL_Q2_TIMER")
    private int interstitalQueueTimer2 = -1;
    @SerializedName("REQUEST_TIME_INTERVAL")
    private int requestTimeInterval = -1;
    @SerializedName("BANNER_REFRESH_TIMER")
    private int bannerRefreshTimer = -1;

    /**
     * Comma-separated index lists read by getInQ1BannerIndexs and getInQ1InterstitialIndexs; the
     * raw strings have no getters of their own.
     */
    @SerializedName("BANNER_IN_Q1")
    private String bannerInQ1 = null;
    @SerializedName("INTERSTITIAL_IN_Q1")
    private String interstitialInQ1 = null;

    public String getAdmobAppID() {
        return admobAppID;
    }

    public void setAdmobAppID(String admobAppID) {
        this.admobAppID = admobAppID;
    }

    public String getPadBannerIds() {
        return padBannerIds;
    }

    public void setPadBannerIds(String padBannerIds) {
        this.padBannerIds = padBannerIds;
    }

    public String getPhoneBannerIds() {
        return phoneBannerIds;
    }

    public void setPhoneBannerIds(String phoneBannerIds) {
        this.phoneBannerIds = phoneBannerIds;
    }

    public String getPhoneInterstitialIds() {
        return phoneInterstitialIds;
    }

    public void setPhoneInterstitialIds(String phoneInterstitialIds) {
        this.phoneInterstitialIds = phoneInterstitialIds;
    }

    public String getPadInterstitialIds() {
        return padInterstitialIds;
    }

    public void setPadInterstitialIds(String padInterstitialIds) {
        this.padInterstitialIds = padInterstitialIds;
    }

    public int getBannerQueueTimer1() {
        return bannerQueueTimer1;
    }

    public void setBannerQueueTimer1(int bannerQueueTimer1) {
        this.bannerQueueTimer1 = bannerQueueTimer1;
    }

    public int getBannerQueueTimer2() {
        return bannerQueueTimer2;
    }

    public void setBannerQueueTimer2(int bannerQueueTimer2) {
        this.bannerQueueTimer2 = bannerQueueTimer2;
    }

    public int getRequestTimeInterval() {
        return requestTimeInterval;
    }

    public void setRequestTimeInterval(int requestTimeInterval) {
        this.requestTimeInterval = requestTimeInterval;
    }

    public int getBannerRefreshTimer() {
        return bannerRefreshTimer;
    }

    public void setBannerRefreshTimer(int bannerRefreshTimer) {
        this.bannerRefreshTimer = bannerRefreshTimer;
    }

    public int getInterstitalQueueTimer1() {
        return interstitalQueueTimer1;
    }

    public void setInterstitalQueueTimer1(int interstitalQueueTimer1) {
        this.interstitalQueueTimer1 = interstitalQueueTimer1;
    }

    public int getInterstitalQueueTimer2() {
        return interstitalQueueTimer2;
    }

    public void setInterstitalQueueTimer2(int interstitalQueueTimer2) {
        this.interstitalQueueTimer2 = interstitalQueueTimer2;
    }

    public String getUnityGameID() {
        // TextUtils.isEmpty covers both null and the empty string, so either one is returned
        // unchanged and nothing is logged.
        if (!TextUtils.isEmpty(unityGameID)) {
            if (unityGameID.startsWith("UNITY-")) {
                // The stripped value is written back to the field, so later calls check the prefix
                // against the shortened ID; for example "UNITY-12345" becomes "12345" on the first
                // call and stays that way.
                unityGameID = unityGameID.substring("UNITY-".length());
            }
            TLog.i("RemoteConfig", "unity game id = " + unityGameID);
        }
        return unityGameID;
    }

    public String getMopubAnyId() {
        return mopubAnyId;
    }

    /**
     * Parses bannerInQ1 as a comma list of ints, e.g. "2,0,2,x," gives [2, 0]. Duplicates are
     * dropped, first position wins, and an empty or missing value gives an empty list, never null.
     */
    public List<Integer> getInQ1BannerIndexs() {

        List<Integer> ret = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(bannerInQ1)) {
            String[] inq1Indexs = bannerInQ1.split(",");
            // A string made only of commas, such as ",,,", splits to zero elements because split
            // drops trailing empty strings, so the loop never runs and the list stays empty.
            if (inq1Indexs.length > 0) {
                for (String value : inq1Indexs) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // parseInt accepts an optional sign, so "-1" is kept, but a token with
                            // spaces such as " 3" throws; it is logged and skipped, not trimmed.
                            int index = Integer.parseInt(value);
                            if (!ret.contains(index)) {
                                ret.add(index);
                            }
                        } catch (NumberFormatException e) {
                            Log.e("RemoteConfig", "msg: " + value);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Parses interstitialInQ1 the same way getInQ1BannerIndexs parses its string: empty tokens and
     * non-numbers are skipped, repeats keep their first position, and the result is never null.
     */
    public List<Integer> getInQ1InterstitialIndexs() {
        List<Integer> ret = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(interstitialInQ1)) {
            String[] inq1Indexs = interstitialInQ1.split(",");
            if (inq1Indexs.length > 0) {
                for (String value : inq1Indexs) {
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            int index = Integer.parseInt(value);
                            if (!ret.contains(index)) {
                                ret.add(index);
                            }
                        } catch (NumberFormatException e) {
                            Log.e("RemoteConfig", "msg: " + value);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * True only when the JSON value is exactly 1; the default 0 and any other number read as
     * false.
     */
    @Deprecated
    public boolean isEnableAsEvent() {
        return this.enableAsEvent == 1;
    }
}
