/*
 * Base state for every ad unit: its placement, type, platform, priority and id, a requesting flag,
 * and the listener that receives its events. Banner and interstitial subclasses add loading and
 * display on top of it. destroy resets the flag and drops the listener, and compareTo orders units
 * by priority.
 */
package com.torvavel.note.diary.ads;

public abstract class AbsAd implements Comparable<AbsAd> {
    protected boolean mRequesting = false;

    public String placementKey;
    public String adUnitType;
    public String adUnitPlatform;
    public int adUnitPriority;
    public String adUnitId;

    protected AdListener mAdListener;

    public abstract boolean isReady();

    /**
     * Maps the type string to a fixed integer code, or -1 for an unrecognised string. A null
     * adUnitType throws NullPointerException from the string switch.
     */
    public int getAdType() {
        switch (adUnitType) {
            case "rect":
                return 1;
            case "interstitial":
                return 3;
            case "native":
                return 2;
            case "banner":
                return 4;
            case "native_inter":
                return 5;
            case "meevii_inter":
                return 6;
            default:
        }
        return -1;
    }

    public void setAdListener(AdListener l) {
        mAdListener = l;
    }

    public boolean isRequesting() {
        return mRequesting;
    }

    public void destroy() {
        mRequesting = false;
        setAdListener(null);
    }

    @Override
    public int compareTo(AbsAd another) {
        // Sorting puts higher priority first: priorities 5 and 2 give 2 - 5 = -3, so the unit with
        // 5 comes before the unit with 2.
        return another.adUnitPriority - adUnitPriority;
    }

    @Override
    public String toString() {
        return "\n                obj:" + super.toString()
                + "\n                placementKey:" + placementKey
                + "\n                unitType:" + adUnitType
                + "\n                platform:" + adUnitPlatform
                + "\n                priority:" + adUnitPriority
                + "\n                unitId:" + adUnitId;
    }
}
