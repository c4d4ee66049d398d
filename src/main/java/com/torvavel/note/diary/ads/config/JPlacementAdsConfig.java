/*
 * One placement entry as read. placementEnable is a string that AdsConfig.init treats as enabled
 * only when it equals "true"; a non-empty delegatePlacementKey makes init ignore optionAdUnits.
 */
package com.torvavel.note.diary.ads.config;

import java.util.ArrayList;

public class JPlacementAdsConfig {
    public String placementEnable;
    public String placementKey;
    public ArrayList<JAdUnitConfig> optionAdUnits;
    /**
     * Key of another placement whose units serve this one.
     */
    public String delegatePlacementKey; // need delegate this placement to it's.

    @Override
    public String toString() {
        return "AdInfo{" +
                "placementEnable='" + placementEnable + '\'' +
                ", placementKey='" + placementKey + '\'' +
                ", delegatePlacementKey='" + delegatePlacementKey + '\'' +
                ", optionAdUnits=" + optionAdUnits +
                '}';
    }
}
