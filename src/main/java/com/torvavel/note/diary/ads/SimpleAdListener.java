/*
 * Base AdListener whose callbacks only log, while shouldShow returns true so it never vetoes a
 * display. Subclasses override just the callbacks they need, as showSplashAd does.
 */
package com.torvavel.note.diary.ads;

import com.socks.library.KLog;

public class SimpleAdListener implements AdListener {
    @Override
    public void onAdLoaded(AbsAd ad) {
        KLog.d();
    }

    @Override
    public void onAdDisplayed(AbsAd ad) {
        KLog.d();
    }

    @Override
    public void onAdLoadFailed(AbsAd ad) {
        KLog.d();
    }

    @Override
    public void onAdClicked(AbsAd ad) {
        KLog.d();
    }

    @Override
    public void onAdClosed(AbsAd ad) {
        KLog.d();
    }

    @Override
    public boolean shouldShow(AbsAd ad) {
        KLog.d();
        return true;
    }
}
