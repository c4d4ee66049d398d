/*
 * Global settings held in package-private fields, which AdsConfig.updateGlobalConfig copies into
 * the singleton; interAdSequence is a comma-separated string that is split there.
 */
package com.torvavel.note.diary.ads.config;

public class JGlobalAdsConfig {
    int interAdShowDuration;
    int splashAdWaitTime;
    String interAdSequence;
    boolean donotShowAdFirstTime;
    int testNoAdPercentage;
    int backgroundAdLoadDuration;
    String actionButtonBackground;

    /**
     * Prints only the first four settings.
     */
    @Override
    public String toString() {
        return "JGlobalAdsConfig{" +
                "interAdShowDuration=" + interAdShowDuration +
                ", splashAdWaitTime=" + splashAdWaitTime +
                ", interAdSequence=" + interAdSequence +
                ", donotShowAdFirstTime=" + donotShowAdFirstTime +
                '}';
    }
}
