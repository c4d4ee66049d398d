/*
 * Keeps the parsed ad configuration in a lazily created singleton. init clears the earlier
 * placements, copies the global settings from a JAdConfig, and then turns each supported, enabled
 * placement into an AdPlacementInfo whose ad units are created by platform and type and then
 * sorted. sInited becomes true after that. Placements are found by key through getAdPositionInfo,
 * while interAdSequence and interAdSequenceIndex track a position in a comma-split platform list.
 */
package com.torvavel.note.diary.ads.config;

import android.text.TextUtils;

import com.torvavel.note.diary.ads.AbsAd;
import com.torvavel.note.diary.ads.AdsManagerNew;
import com.torvavel.note.diary.ads.admob.AdmobBanner;
import com.torvavel.note.diary.ads.admob.AdmobInter;
import com.torvavel.note.diary.ads.facebook.FbBanner;
import com.torvavel.note.diary.ads.facebook.FbInter;

import java.util.ArrayList;
import java.util.Collections;

public class AdsConfig {

    private static AdsConfig gInstance = null;
    /**
     * Set only at the end of init; nothing in this class sets it back to false.
     */
    private static boolean sInited = false;

    public String[] interAdSequence;
    /**
     * This class only increments it, in interSeqPlatformMoveToNext, and never bounds or resets it,
     * not even in init.
     */
    public int interAdSequenceIndex = 0;
    public int interAdShowDuration;
    public int splashAdWaitTime;
    public int backgroundAdLoadDuration;
    public boolean donotShowAdFirstTime;
    public int testNoAdPercentage = 0;
    public String actionButtonBackground = null;


    public ArrayList<AdPlacementInfo> adsInfo = new ArrayList<>();


    private AdsConfig(){}

    /**
     * Scans in order and returns the first placement whose key matches, or null. Only enabled
     * placements are stored, so a disabled key also gives null.
     */
    public AdPlacementInfo getAdPositionInfo(String placementKey) {
        for (AdPlacementInfo p : adsInfo) {
            if (placementKey.equals(p.placementKey)) {
                return p;
            }
        }
        return null;
    }

    public static AdsConfig getInstance() {
        if (gInstance == null) {
            gInstance = new AdsConfig();
        }
        return gInstance;
    }

    public static boolean isInited(){
        return sInited;
    }

    public void interSeqPlatformMoveToNext() {
        interAdSequenceIndex++;
    }

    public static void init(JAdConfig config) {
        // clear runs before getInstance, so on the very first init there is no instance yet and it
        // does nothing.
        clear();

        // Makes sure gInstance exists, because updateGlobalConfig uses the field directly.
        AdsConfig.getInstance();
        updateGlobalConfig(config);

        for (JPlacementAdsConfig listItem : config.placementAdsConfig) {

            // Unsupported keys are skipped without leaving an entry.
            if (AdsManagerNew.isSupportedPosition(listItem.placementKey)) {

                AdPlacementInfo positionInfo = new AdPlacementInfo();

                // The placement is enabled only when the string equals "true" exactly; null, empty
                // or "True" all disable it.
                positionInfo.placementEnable = !TextUtils.isEmpty(listItem.placementEnable)
                        && listItem.placementEnable.equals("true");

                if (!positionInfo.placementEnable) {
                    continue;
                }

                positionInfo.placementKey = listItem.placementKey;
                positionInfo.delegatePlacementKey = listItem.delegatePlacementKey;

                // The placement is added before its units are filled, and the same object is
                // filled in below.
                AdsConfig.getInstance().adsInfo.add(positionInfo);

                // in case of the placement delegate to other config
                // just ignore the option ad units
                if (TextUtils.isEmpty(positionInfo.delegatePlacementKey)) {
                    for (JAdUnitConfig infoItem : listItem.optionAdUnits) {
                        // Pairs of platform and type that are not recognised give null and are
                        // dropped.
                        AbsAd netPlacement = newAdObject(infoItem);
                        if (netPlacement == null) {
                            continue;
                        }
                        // A null or empty id leaves whatever adUnitId the new object already
                        // holds.
                        if (!TextUtils.isEmpty(infoItem.adUnitId)) {
                            netPlacement.adUnitId = infoItem.adUnitId;
                        }
                        netPlacement.adUnitPlatform = infoItem.adUnitPlatform;
                        netPlacement.placementKey = positionInfo.placementKey;
                        netPlacement.adUnitPriority = infoItem.adUnitPriority;
                        netPlacement.adUnitType = infoItem.adUnitType;
                        positionInfo.optionAdUnit.add(netPlacement);
                    }

                    // The order follows AbsAd.compareTo.
                    Collections.sort(positionInfo.optionAdUnit, (o1, o2) ->
                            o1.compareTo(o2));
                }
            }
        }

        sInited = true;
    }

    private static void updateGlobalConfig(JAdConfig config){
        // A null or empty sequence keeps the previous array; for example, "admob,fb" becomes
        // ["admob", "fb"].
        if(!TextUtils.isEmpty(config.globalAdsConfig.interAdSequence)){
            gInstance.interAdSequence = config.globalAdsConfig.interAdSequence.split(",");
        }
        gInstance.interAdShowDuration = config.globalAdsConfig.interAdShowDuration;
        gInstance.splashAdWaitTime = config.globalAdsConfig.splashAdWaitTime;
        gInstance.donotShowAdFirstTime = config.globalAdsConfig.donotShowAdFirstTime;
        gInstance.testNoAdPercentage = config.globalAdsConfig.testNoAdPercentage;
        gInstance.actionButtonBackground = config.globalAdsConfig.actionButtonBackground;
        gInstance.backgroundAdLoadDuration = config.globalAdsConfig.backgroundAdLoadDuration;
        // Called after testNoAdPercentage has been copied, so it sees the new value.
        AdsManagerNew.disableAdForTestIfNeed();
    }

    private static AbsAd newAdObject(JAdUnitConfig adConfig) {
        AbsAd netAd = null;
        // Both fields must be non-empty. Platform "admob" or "fb" with type "rect" or "banner"
        // gives that platform's banner class, and with "interstitial" its inter class; anything
        // else gives null.
        if (!TextUtils.isEmpty(adConfig.adUnitPlatform) && !TextUtils.isEmpty(adConfig.adUnitType)) {
            if (adConfig.adUnitPlatform.equals("admob")) {
                switch (adConfig.adUnitType) {
                    case "rect":
                        netAd = new AdmobBanner();
                        break;
                    case "banner":
                        netAd = new AdmobBanner();
                        break;
                    case "interstitial":
                        netAd = new AdmobInter();
                        break;
                }
            } else if (adConfig.adUnitPlatform.equals("fb")) {

                switch (adConfig.adUnitType) {
                    case "rect":
                        netAd = new FbBanner();
                        break;
                    case "banner":
                        netAd = new FbBanner();
                        break;
                    case "interstitial":
                        netAd = new FbInter();
                        break;
                }
            }
        }
        return netAd;
    }

    private static void clear(){
        // Does nothing when there is no instance or no placements. Otherwise it resets only
        // interAdShowDuration and the placement list, and updateGlobalConfig then overwrites the
        // other globals.
        if(gInstance == null || gInstance.adsInfo.size() == 0){
            return;
        }
        gInstance.interAdShowDuration = 0;
        gInstance.adsInfo.clear();
    }

}
