/*
 * Serves the remote config from a local HTTP server on port 18470, started once for the class. It
 * then checks that the app start takes its Q1 indexes, timers, mediation ids and preloaded units
 * from that file. A second test parses Q1 index strings alone.
 */
package com.common.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.android.ads.platform.multiple.unity.UnityDelegateUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import cdn.StandInCdn;

/**
 * The app's start with the stand-in CDN serving stubs/cdn/remote_config.json at the manifest's
 * CLOUD_FLARE_URL.
 */
public class RemoteConfigTest extends AppTestBase {
    private static StandInCdn cdn;

    @BeforeClass
    public static void startCdn() {
        cdn = StandInCdn.start(18470);
    }

    @AfterClass
    public static void stopCdn() {
        cdn.stop();
    }

    @Test
    public void downloadedConfigDrivesIdsTimersAndMediation() throws InterruptedException {
        startHost();
        RemoteConfig config = AdsManager.getInstance().getRemoteConfig();
        assertEquals(Collections.singletonList(1), config.getInQ1BannerIndexs());
        assertEquals(Arrays.asList(1, 2), config.getInQ1InterstitialIndexs());
        assertEquals(3, config.getBannerQueueTimer2());
        assertEquals("game-remote", UnityDelegateUtil.getGameId());
        assertTrue(logged("MobileAds", "ca-app-pub-0000000000000000~7000000001"));
        assertTrue(logged("MoPub", "mopub-remote-unit"));

        setupAndPreload(AdsManager.AD_BANNER | AdsManager.AD_INTERSTITIAL);
        // The banner id comes from the downloaded config, not from the manifest.
        assertEquals("ca-app-pub-0000000000000000/7000000002", AdsManager.getInstance().getAdid(AdsManager.AD_BANNER));
        assertEquals(3, count("OnAdsLoaded {\"ad_type\":\"4\"}"));
    }

    @Test
    public void q1IndexListsKeepTheFirstOfEachNumberAndSkipBadItems() {
        // From "2,0,2,x,, 1" only 2 and 0 are kept; the repeated 2, the x, the empty item and " 1"
        // are dropped. An empty string gives an empty list.
        RemoteConfig config = remoteConfig("{\"BANNER_IN_Q1\":\"2,0,2,x,, 1\",\"INTERSTITIAL_IN_Q1\":\"\"}");
        assertEquals(Arrays.asList(2, 0), config.getInQ1BannerIndexs());
        assertTrue(config.getInQ1InterstitialIndexs().isEmpty());
    }
}
