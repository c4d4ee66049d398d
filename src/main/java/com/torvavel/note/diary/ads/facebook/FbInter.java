/*
 * Wraps a Facebook Audience Network interstitial in the shared AbsInterAd lifecycle.
 * initPlatformInterAdIfNeed creates the SDK ad once and sets mInited. doRequestAd starts a load
 * and only then runs the base request step, and show displays the ad when the base class allows
 * it. The inner listener clears mRequesting when a load ends, shows at once if a show was deferred
 * through mShowWhenReady, and forwards events to mAdListener. It also reports analytics and LTV
 * figures, and requests a fresh ad after each dismissal.
 */
package com.torvavel.note.diary.ads.facebook;

import android.content.Context;

import com.torvavel.note.diary.ads.AbsInterAd;
import com.torvavel.note.diary.ads.LTVManager;
import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

public class FbInter extends AbsInterAd {

    private InterstitialAd mInterAd = null;


    @Override
    protected void initPlatformInterAdIfNeed(Context context) {
        // Repeated calls keep the first InterstitialAd; a null context returns before mInited is
        // set, so a later call can still initialize.
        if (mInited || mInterAd != null || context == null) {
            return;
        }
        KLog.d("ads", adUnitPlatform + " " + adUnitType + " init ad platform:" + adUnitPlatform + " placementKey:" + placementKey);
        mInterAd = new InterstitialAd(context, adUnitId);

        mInterAd.setAdListener(new AdListenerImpl());
        mInited = true;
    }

    @Override
    protected void doRequestAd() {
        // Without an ad from init, or after destroy nulled it, the request is skipped and the base
        // request step is not run.
        if(mInterAd == null){
            KLog.d("ads","admob inter ad is null, skip to request ad.");
            return;
        }
        // An IllegalStateException from loadAd is posted to Bugly and returns early, so
        // super.doRequestAd() runs only after loadAd returns normally.
        try {
            KLog.i("ads","doRequestAd "+placementKey+"  "+adUnitPlatform);
            mInterAd.loadAd();
        }catch (IllegalStateException e){
            CrashReport.postCatchedException(e);
            return;
        }
        super.doRequestAd();
    }

    @Override
    public boolean isReady() {
        // Ready only when the SDK reports a loaded ad; always false once destroy has nulled
        // mInterAd.
        boolean isReady = mInterAd != null && mInterAd.isAdLoaded();
        KLog.d("ads", "fb isInterstitialAdsReady = " + isReady);
        return isReady;
    }

    @Override
    public void destroy() {
        if(mInterAd != null){
            KLog.d("ads", "fb inter destroyed!");
            // The listener is removed before the SDK destroy so no callback reaches this object
            // afterwards; the base class is torn down last.
            mInterAd.setAdListener(null);
            mInterAd.destroy();
            mInterAd = null;
        }
        super.destroy();
    }

    @Override
    public boolean show() {
        boolean success = false;
        if(shouldShowAds() && mInterAd != null) {
            KLog.i("FbInter show placement:"+placementKey+" unitId:"+adUnitId);
            // A new listener instance replaces the one set at init, and onAdsShow runs right after
            // show() is called on the SDK ad.
            mInterAd.setAdListener(new AdListenerImpl());
            mInterAd.show();
            onAdsShow();
            success = true;
        }
        return success;
    }

    private class AdListenerImpl implements InterstitialAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            KLog.d("ads", "fb inter onError code:" + adError.getErrorCode() + " msg:" + adError.getErrorMessage() + " unitId:" + adUnitId+" placementId:"+placementKey);
            // Clearing mRequesting marks the attempt as finished, as onAdLoaded also does.
            mRequesting = false;

            if (mAdListener != null) {
                mAdListener.onAdLoadFailed(FbInter.this);
            }
            // 请求Fb admob广告失败
            AnalyzeUtil.sendAdFaildEvent(adUnitPlatform,placementKey,adUnitType,adError.getErrorMessage()+" code:"+adError.getErrorCode());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            KLog.a("ads", "fb inter onAdLoaded placementKey:" + placementKey + " unitId:" + adUnitId);
            mRequesting = false;
            // A show requested while the ad was still loading happens here; resetting the flag
            // makes it fire only once.
            if (mShowWhenReady) {
                show();
                mShowWhenReady = false;
            }

            if (mAdListener != null) {
                mAdListener.onAdLoaded(FbInter.this);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            KLog.d("ads", "fb inter onAdClicked");

            // Clicks go to analytics under a fixed event name and platform, then to LTVManager.
            AnalyzeUtil.sendAdsEvent("ads_inter_click","fb",placementKey);
            LTVManager.adClick(adUnitId, adUnitType, adUnitPlatform, placementKey);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            KLog.d("ads", "fb inter onInterstitialDisplayed");

            AnalyzeUtil.sendAdsEvent("ads_inter_displayed","fb",placementKey);

            if (mAdListener != null) {
                mAdListener.onAdDisplayed(FbInter.this);
            }
            // The impression is logged to LTVManager after mAdListener has been told the ad is
            // displayed.
            LTVManager.adImpression(adUnitId, adUnitType, adUnitPlatform, placementKey);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            KLog.d("ads", "fb inter onInterstitialDismissed");

            if (mAdListener != null) {
                mAdListener.onAdClosed(FbInter.this);
            }
            // Each dismissal starts a new request with a null argument, so another interstitial is
            // loading for the next show.
            request(null);
        }
    }
}
