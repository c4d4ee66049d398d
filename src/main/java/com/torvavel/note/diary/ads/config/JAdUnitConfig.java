/*
 * One ad unit entry of a placement: its priority, platform, unit id and type, which AdsConfig uses
 * to choose and fill an ad object.
 */
package com.torvavel.note.diary.ads.config;

import java.io.Serializable;

public class JAdUnitConfig implements Serializable, Comparable<JAdUnitConfig> {
    public int adUnitPriority;
    public String adUnitPlatform;
    public String adUnitId;
    public String adUnitType;

    @Override
    public String toString() {
        return "JAdUnitConfig{" +
                "adUnitPriority=" + adUnitPriority +
                ", adUnitPlatform='" + adUnitPlatform + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", adUnitType='" + adUnitType + '\'' +
                '}';
    }

    @Override
    public int compareTo(JAdUnitConfig other) {
        // Sorts by descending priority: comparing the priority-5 entry with the priority-2 entry
        // gives 2 - 5 = -3, so the 5 comes first.
        return other.adUnitPriority - adUnitPriority;
    }
}
