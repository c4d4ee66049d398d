/*
 * Loads a Facebook Audience Network banner and hands it to the shared banner base class once it
 * arrives. init picks a size from getAdType, creates the AdView, starts the load and sets a
 * listener. That listener reports failures to analytics, passes a successful load to the inherited
 * onAdLoaded with the parent view, and reports clicks. destroy clears base state first, then
 * detaches and releases the AdView.
 */
package com.torvavel.note.diary.ads.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.note.diary.ads.AbsBannerAd;
import com.torvavel.note.diary.ads.LTVManager;
import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.socks.library.KLog;

public class FbBanner extends AbsBannerAd {
    private AdView mAdView;

    @Override
    protected void init(Context context, ViewGroup parent) {
        KLog.i("ads", "===================================try to request fb banner " + "for placementKey:" + placementKey + " type:" + adUnitType + " unitId:" + adUnitId);

        AdSize size;
        // An ad type of 1 selects the 250-high rectangle; any other value falls back to the 320x50
        // banner.
        switch (getAdType()) {
            case 1:
                size = AdSize.RECTANGLE_HEIGHT_250;
                break;
            default:
                size = AdSize.BANNER_320_50;
                break;
        }

        mAdView = new AdView(context, adUnitId, size);

        mAdView.loadAd();

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                KLog.i("ads", placementKey + " fb banner ads code:" + error.getErrorCode() + " msg:" + error.getErrorMessage());
                // On failure the error code and message are logged and sent as a failed-ad event;
                // mAdListener is not called on this path.
                AnalyzeUtil.sendAdFaildEvent(adUnitPlatform,placementKey,adUnitType ,error.getErrorMessage()+" code:"+error.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The check skips attaching the view when destroy() has already nulled mAdView
                // before the load callback arrives.
                if (mAdView != null) {
                    FbBanner.this.onAdLoaded(parent);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                KLog.i("ads", placementKey + " fb banner ad clicked");

                // A click is counted in analytics and in LTVManager before the outside listener
                // hears of it.
                AnalyzeUtil.sendAdsEvent(placementKey, adUnitPlatform, adUnitType, "click");
                LTVManager.adClick(adUnitId, adUnitType, adUnitPlatform, placementKey);

                if (mAdListener != null) {
                    mAdListener.onAdClicked(FbBanner.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        detach();
        if (mAdView != null) {
            // Clearing the listener before destroy keeps late SDK callbacks away from this
            // instance; nulling the field makes getAdView return null from then on.
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView = null;
        }
    }

    @Override
    public View getAdView() {
        return mAdView;
    }
}
