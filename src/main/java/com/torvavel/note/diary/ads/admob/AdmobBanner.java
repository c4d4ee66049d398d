/*
 * Wraps an AdMob AdView as a banner ad unit. init builds the view, picks its size from
 * getAdType(), starts a load and marks the unit as requesting. The attached listener clears that
 * flag when a load ends or fails and forwards load, failure, close and open events to mAdListener;
 * it also reports failures and opens to analytics, and opens to LTVManager. A successful load
 * hands the parent to the superclass onAdLoaded. destroy detaches the unit and tears the view
 * down, after which getAdView returns null.
 */
package com.torvavel.note.diary.ads.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.note.diary.ads.AbsBannerAd;
import com.torvavel.note.diary.ads.LTVManager;
import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.socks.library.KLog;

public class AdmobBanner extends AbsBannerAd {

    /**
     * Built by init and set back to null by destroy; onAdLoaded checks it against null before
     * forwarding anything.
     */
    private AdView mAdView;

    @Override
    protected void init(final Context context, final ViewGroup parent) {
        KLog.i("ads", "===================================try to request admob banner for placementKey:"
                + placementKey + " type: " + adUnitType + " unitId:" + adUnitId
        );
        mAdView = new AdView(context);
        mAdView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Size comes from getAdType(): type 1 gets the medium rectangle size, and every other
        // value gets the smart banner size.
        switch (getAdType()) {
            case 1:
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
            default:
                mAdView.setAdSize(AdSize.SMART_BANNER);
                break;
        }
        mAdView.loadAd(adRequest);
        // Set right after loadAd and cleared by both onAdFailedToLoad and onAdLoaded, so it is
        // true only while a load is in flight.
        mRequesting = true;

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (mAdListener != null) {
                    mAdListener.onAdClosed(AdmobBanner.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mRequesting = false;

                KLog.i("ads", placementKey + " admob banner load error:" + errorCode);
                if (mAdListener != null) {
                    mAdListener.onAdLoadFailed(AdmobBanner.this);
                }
                // The numeric error code is sent as a string, together with platform, placement
                // and unit type.
                AnalyzeUtil.sendAdFaildEvent(adUnitPlatform, placementKey, adUnitType, String.valueOf(errorCode));

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                mRequesting = false;
                // A destroyed unit has a null view, so nothing is forwarded for it.
                if (mAdView != null) {
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded(AdmobBanner.this);
                    }
                    // The parent captured from init is passed on here so the superclass can place
                    // the loaded view; the external listener is told before that happens.
                    AdmobBanner.this.onAdLoaded(parent);
                }
            }

            @Override
            public void onAdOpened() {
                // An opened banner is counted as a click: an analytics "click" event, then
                // LTVManager.adClick, then onAdClicked.
                AnalyzeUtil.sendAdsEvent(placementKey, adUnitPlatform, adUnitType, "click");
                LTVManager.adClick(adUnitId, adUnitType, adUnitPlatform, placementKey);
                if (mAdListener != null) {
                    mAdListener.onAdClicked(AdmobBanner.this);
                }
            }
        });

    }

    @Override
    public void destroy() {
        // Removing the listener before destroying the view keeps the callbacks above from running
        // against a unit that is being torn down.
        super.destroy();
        detach();
        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView = null;
            KLog.i("ads", "admob banner clear in placementKey:" + placementKey);
        }
    }

    @Override
    public View getAdView() {
        return mAdView;
    }
}
