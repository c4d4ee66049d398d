/*
 * Runs an AdMob interstitial through its lifecycle. initPlatformInterAdIfNeed creates the
 * InterstitialAd once, with its unit id and a listener. doRequestAd then loads it and does nothing
 * before that setup; isReady reports isLoaded, and show displays the ad when shouldShowAds allows
 * it. AdListenerImpl drives the cycle: a load clears mRequesting and shows the ad at once if
 * mShowWhenReady was set, a close starts the next load, and opening the ad or leaving the app is
 * reported as an impression or a click. The state it shares with the superclass is mInited,
 * mRequesting, mShowWhenReady and mAdListener.
 */
package com.torvavel.note.diary.ads.admob;

import android.content.Context;

import com.torvavel.note.diary.ads.AbsInterAd;
import com.torvavel.note.diary.ads.LTVManager;
import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

public class AdmobInter extends AbsInterAd {

    /**
     * Created only by initPlatformInterAdIfNeed and set to null by destroy; the other methods
     * treat null as not ready and do nothing.
     */
    private InterstitialAd mInterAd = null;

    @Override
    public boolean show() {
        // Returns false without showing when shouldShowAds says no or the ad was never created;
        // whether the ad is loaded is left to isReady.
        if (shouldShowAds() && mInterAd != null) {
            KLog.i("ads", "AdmobInter show placement:"
                    + placementKey + " unitId:" + adUnitId);
            onAdsShow();
            // A fresh listener is attached before each show.
            mInterAd.setAdListener(new AdListenerImpl());
            mInterAd.show();
            return true;
        }
        return false;
    }

    @Override
    protected void initPlatformInterAdIfNeed(Context context) {
        // mInited stops repeated setup; a null context or an existing ad returns without setting
        // mInited, so a later call that has a context can still create the ad.
        if (!mInited) {
            if (mInterAd != null || context == null) {
                return;
            }
            KLog.d("ads", adUnitPlatform + " " + adUnitType + " init ad platform:" + adUnitPlatform
                    + " placementKey:" + placementKey);
            mInterAd = new InterstitialAd(context);
            mInterAd.setAdUnitId(adUnitId);
            mInterAd.setAdListener(new AdListenerImpl());
            mInited = true;
        }
    }

    @Override
    protected void doRequestAd() {
        // Without prior setup there is nothing to load, and the superclass doRequestAd is skipped
        // as well.
        if(mInterAd == null){
            KLog.d("ads", "admob inter ad is null, skip to request ad.");
            return;
        }
        KLog.i("ads", "doRequestAd " + placementKey + " " + adUnitPlatform);
        try {
            mInterAd.loadAd(new AdRequest.Builder().build());
            // The superclass step runs only once loadAd returns without throwing; an exception
            // goes to the crash reporter instead of propagating.
            super.doRequestAd();
        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable("Load admob inter error ! placementKey = "
                    + placementKey + "  " + e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        if (mInterAd == null) {
            KLog.d("ads", "admob mInterAd is null " + AdmobInter.this);
            return false;
        }
        boolean ready = mInterAd.isLoaded();
        KLog.d("ads", "admob isInterstitialAdsReady = " + ready + " " + placementKey);
        return ready;
    }

    @Override
    public void destroy() {
        if (mInterAd != null) {
            KLog.d("ads", "admob inter destroyed!  " + placementKey);
            mInterAd.setAdListener(null);
            mInterAd = null;
        }
        super.destroy();
    }

    private class AdListenerImpl extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            KLog.d("ads", "onDismissScreen " + placementKey);
            // Closing reloads straight away so that a later show can find a loaded ad; if destroy
            // already cleared mInterAd, this only logs.
            doRequestAd();
            if (mAdListener != null) {
                mAdListener.onAdClosed(AdmobInter.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            KLog.d("ads", "admob onFailedToReceiveAd, error code="
                    + errorCode + " " + placementKey);
            // A failed load ends the request, so a new one can be started.
            mRequesting = false;
            if (mAdListener != null) {
                mAdListener.onAdLoadFailed(AdmobInter.this);
            }
            AnalyzeUtil.sendAdFaildEvent(adUnitPlatform, placementKey, adUnitType, String.valueOf(errorCode));
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            KLog.d("ads", "admob onLeaveApplication " + placementKey);
            // Leaving the app from the interstitial is counted as a click, for both analytics and
            // LTVManager.
            AnalyzeUtil.sendAdsEvent("ads_inter_click",
                    "admob", placementKey);
            LTVManager.adClick(adUnitId, adUnitType, adUnitPlatform, placementKey);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            mRequesting = false;
            KLog.a("ads", "admob onAdLoaded " + placementKey
                    + " unitId:" + adUnitId + "  " + AdmobInter.this);
            // A show requested during loading happens now. The flag is cleared even when show
            // returns false, so later loads do not show on their own.
            if (mShowWhenReady) {
                show();
                mShowWhenReady = false;
            }
            if (mAdListener != null) {
                mAdListener.onAdLoaded(AdmobInter.this);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            KLog.d("ads", "admob onPresentScreen " + placementKey);
            // Opening the ad counts as the impression.
            AnalyzeUtil.sendAdsEvent("ads_inter_displayed",
                    "admob", placementKey);
            LTVManager.adImpression(adUnitId, adUnitType, adUnitPlatform, placementKey);
            if (mAdListener != null) {
                mAdListener.onAdDisplayed(AdmobInter.this);
            }
        }
    }
}
