/*
 * Interstitial ad units with a shared display throttle and a guarded request path. request checks
 * that no request is in flight, that the ad is not already loaded and that the retry cap is not
 * reached. It then lets the subclass set up its platform and calls doRequestAd, which counts the
 * attempt and marks the unit requesting. shouldShowAds allows a display only when the ad is ready,
 * the listener does not veto it, and enough time has passed since any interstitial last showed;
 * onAdsShow records that time.
 */
package com.torvavel.note.diary.ads;

import android.content.Context;
import android.os.Build;

import com.torvavel.note.diary.ads.config.AdsConfig;
import com.torvavel.note.diary.storage.Preferences;
import com.socks.library.KLog;

import java.util.Calendar;

public abstract class AbsInterAd extends AbsAd {

    protected boolean mShowWhenReady = false;
    protected boolean mInited = false;

    public abstract boolean show();

    protected abstract void initPlatformInterAdIfNeed(Context context);

    /**
     * Returns false when the ad is not loaded, when the listener's shouldShow vetoes it, or when
     * the last interstitial showed less than interAdShowDuration ago.
     */
    protected boolean shouldShowAds() {
        KLog.d("ads", "try to show " + adUnitPlatform + " interstitial ads "
                + placementKey);
        if (!isReady()) {
            KLog.d("ads",
                    " interstitial ads " + "NOT ready, or is clicked in this " +
                            "browser life cycle, skip to show "
                            + placementKey);
            return false;
        }
        KLog.d("ads", "listener:" + mAdListener);
        if (mAdListener != null && !mAdListener.shouldShow(this)) {
            KLog.d("ads", "ad blocked, not showing: " + adUnitPlatform
                    + "interstitial ads " + placementKey);
            return false;
        }

        // One preference key holds the last show time for every interstitial, and 0 means none has
        // shown. With a duration of 30000 ms, a last show at 100000 and now at 120000, the shifted
        // time is 90000, which is not after 100000, so the display is refused.
        long lastAdShowTime = Preferences.getLong(
                "last_interstitial_ad_showing",
                0L);
        Calendar lastTimeCalendar = Calendar.getInstance();
        lastTimeCalendar.setTimeInMillis(lastAdShowTime);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        currentCalendar.add(Calendar.MILLISECOND, -AdsConfig.getInstance().interAdShowDuration);

        if (currentCalendar.after(lastTimeCalendar)) {
            KLog.d("ads", "interstitial ads is ready, show it "
                    + placementKey);
            return true;
        } else {
            KLog.d("ads", "should not show ads ,interAdShowDuration is " +
                    AdsConfig.getInstance().interAdShowDuration / 1000, " s, last show time  is" +
                    lastTimeCalendar.getTime());
            return false;
        }
    }

    /**
     * Counts requests for this unit; destroy leaves it unchanged, so the cap holds across destroy
     * calls.
     */
    private int mGetAdTimes;

    public void request(Context context) {
        KLog.d("ads", "request " + adUnitPlatform + " interstitial ads, count=" + mGetAdTimes
                + " for placementKey:" + placementKey);
        if (isRequesting()) {
            KLog.w("ads", adUnitPlatform + " inter ads is requesting, skip requesting. placementKey = " + placementKey);
            return;
        }

        if (isReady()) {
            KLog.w("ads", adUnitPlatform + " inter ads is ready, skip requesting.");
            return;
        }

        if (Build.VERSION.SDK_INT < 9) {
            KLog.w("ads", "play service does't support request insterstitial ads on android 2.1" +
                    "/2.2");
            return;
        }

        // The check comes before the increment in doRequestAd, so counts 0 through 10 pass and the
        // base doRequestAd runs at most eleven times.
        if (mGetAdTimes > 10) {
            KLog.d("ads", "retry 10 times for " + adUnitPlatform + " interstitial, skip load");
            return;
        }
        initPlatformInterAdIfNeed(context);
        doRequestAd();
    }

    /**
     * The first and last guards in request read the flag and the counter set here.
     */
    protected void doRequestAd() {
        KLog.d("ads", "doRequestAd platform:" + adUnitPlatform + " placementKey:" + placementKey);
        ++mGetAdTimes;
        mRequesting = true;
    }

    protected void onAdsShow() {
        Preferences.setLong("last_interstitial_ad_showing",
                System.currentTimeMillis());
    }

    @Override
    public void destroy() {
        super.destroy();
        mShowWhenReady = false;
        mInited = false;
    }
}
