/*
 * Lifecycle callbacks for an ad; shouldShow lets a listener veto interstitial display.
 */
package com.torvavel.note.diary.ads;

public interface AdListener {
    void onAdLoaded(AbsAd ad);

    void onAdDisplayed(AbsAd ad);

    void onAdLoadFailed(AbsAd ad);

    void onAdClicked(AbsAd ad);

    void onAdClosed(AbsAd ad);

    boolean shouldShow(AbsAd ad);
}
