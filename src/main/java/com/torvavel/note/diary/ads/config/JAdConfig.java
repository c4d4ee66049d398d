/*
 * Root of the ad configuration as read into fields. AdsConfig.init reads globalAdsConfig and
 * iterates placementAdsConfig without null checks, so both must be present.
 */
package com.torvavel.note.diary.ads.config;

import java.util.ArrayList;

public class JAdConfig {
    public JGlobalAdsConfig globalAdsConfig;
    public JMeeviiAdsConfig meeviiAdsConfig;
    public ArrayList<JPlacementAdsConfig> placementAdsConfig;

    @Override
    public String toString() {
        return "AdConfig{" +
                "JGlobalAdsConfig=" + globalAdsConfig +
                ", JMeeviiAdsConfig=" + meeviiAdsConfig +
                ", JPlacementAdsConfig=" + placementAdsConfig +
                '}';
    }
}
