/*
 * Checks, under Robolectric, how AdsConfig turns one JSON ad configuration into placements, and
 * how the interstitial interval and the test no-ad group decide whether ads may show. config(n)
 * builds the same four-placement document each time, with only testNoAdPercentage changing. Every
 * test calls AdsConfig.init first, because the singleton and AdsManagerNew.sTestNoAds are static
 * and carry over from whatever ran before.
 */
package com.torvavel.note.diary.ads;

import android.content.Context;

import com.torvavel.note.diary.ads.admob.AdmobInter;
import com.torvavel.note.diary.ads.config.AdPlacementInfo;
import com.torvavel.note.diary.ads.config.AdsConfig;
import com.torvavel.note.diary.ads.config.JAdConfig;
import com.torvavel.note.diary.ads.facebook.FbInter;
import com.torvavel.note.diary.storage.Preferences;
import com.torvavel.note.diary.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {

    /**
     * Global part: sequence "admob,fb", 3000 ms splash wait, 60000 ms between interstitials, and
     * the given no-ad percentage. splash lists three interstitial units (fb priority 1, admob 5,
     * platform "other" 9); exit has no units and delegates to splash; switch spells its flag
     * "TRUE"; nowhere is enabled but has no units.
     */
    private static JAdConfig config(int testNoAdPercentage) {
        return GsonUtil.fromJson("{\"globalAdsConfig\":{\"interAdSequence\":\"admob,fb\",\"splashAdWaitTime\":3000,\"interAdShowDuration\":60000,"
                + "\"testNoAdPercentage\":" + testNoAdPercentage + "},\"placementAdsConfig\":["
                + "{\"placementKey\":\"splash\",\"placementEnable\":\"true\",\"optionAdUnits\":["
                + "{\"adUnitPriority\":1,\"adUnitPlatform\":\"fb\",\"adUnitId\":\"f\",\"adUnitType\":\"interstitial\"},"
                + "{\"adUnitPriority\":5,\"adUnitPlatform\":\"admob\",\"adUnitId\":\"a\",\"adUnitType\":\"interstitial\"},"
                + "{\"adUnitPriority\":9,\"adUnitPlatform\":\"other\",\"adUnitId\":\"o\",\"adUnitType\":\"interstitial\"}]},"
                + "{\"placementKey\":\"exit\",\"placementEnable\":\"true\",\"delegatePlacementKey\":\"splash\",\"optionAdUnits\":[]},"
                + "{\"placementKey\":\"switch\",\"placementEnable\":\"TRUE\",\"optionAdUnits\":[]},"
                + "{\"placementKey\":\"nowhere\",\"placementEnable\":\"true\",\"optionAdUnits\":[]}]}", JAdConfig.class);
    }

    @Test
    public void initBuildsTheSupportedEnabledPlacements() {
        AdsConfig.init(config(0));
        AdsConfig ads = AdsConfig.getInstance();
        assertTrue(AdsConfig.isInited());
        // The comma string becomes an array in its written order.
        assertArrayEquals(new String[]{"admob", "fb"}, ads.interAdSequence);
        assertEquals(3000, ads.splashAdWaitTime);

        AdPlacementInfo splash = ads.getAdPositionInfo("splash");
        // Of the three splash units only two survive: the "other" platform unit is dropped, and
        // the admob unit (priority 5) is expected before the fb unit (priority 1). Each unit keeps
        // the key of the placement it came from.
        assertEquals(2, splash.optionAdUnit.size());
        assertTrue(splash.optionAdUnit.get(0) instanceof AdmobInter);
        assertEquals("a", splash.optionAdUnit.get(0).adUnitId);
        assertTrue(splash.optionAdUnit.get(1) instanceof FbInter);
        assertEquals("splash", splash.optionAdUnit.get(1).placementKey);

        AdPlacementInfo exit = ads.getAdPositionInfo("exit");
        assertTrue(exit.optionAdUnit.isEmpty());
        // exit resolves to the very splash instance through its delegate key, and still counts as
        // an interstitial placement with no units of its own.
        assertSame(splash, exit.getDelegatePlacementInfo());
        assertTrue(exit.isThisAnInterPositionInfo());

        // The test expects null both for the upper-case "TRUE" flag and for the key nowhere.
        assertNull(ads.getAdPositionInfo("switch"));
        assertNull(ads.getAdPositionInfo("nowhere"));
    }

    @Test
    public void interstitialWaitsTheMinimumIntervalAfterTheLastShow() {
        AdsConfig.init(config(0));
        // An ad that is always ready and always shows, so only the stored timestamp decides
        // shouldShowAds.
        AbsInterAd ad = new AbsInterAd() {
            @Override public boolean show() { return true; }
            @Override protected void initPlatformInterAdIfNeed(Context context) { }
            @Override public boolean isReady() { return true; }
        };
        // 30 s ago is inside the 60000 ms interval, so no ad; 90 s ago is past it, so an ad may
        // show.
        Preferences.setLong("last_interstitial_ad_showing", System.currentTimeMillis() - 30000);
        assertFalse(ad.shouldShowAds());
        Preferences.setLong("last_interstitial_ad_showing", System.currentTimeMillis() - 90000);
        assertTrue(ad.shouldShowAds());
    }

    @Test
    public void testGroupOnlyEverDisablesAds() {
        // At 100 percent every run falls in the no-ad group; a later init with 0 clears the flag
        // again, so init recomputes it each time.
        AdsConfig.init(config(100));
        assertTrue(AdsManagerNew.sTestNoAds);
        AdsConfig.init(config(0));
        assertFalse(AdsManagerNew.sTestNoAds);

        // Even with the flag off, both calls here are expected to return false: splash with a null
        // second argument, and the splash placement as an interstitial.
        SimpleAdListener listener = new SimpleAdListener();
        assertFalse(AdsManagerNew.showSplashAd(RuntimeEnvironment.getApplication(), null, listener));
        assertFalse(AdsManagerNew.showInterAds("splash", listener));
    }
}
