/*
 * Banner-style ad units that load a View and insert it into a container. showAds either starts a
 * subclass load through init or, if a view already exists, attaches it. A subclass reports success
 * through onAdLoaded, which marks the unit ready and attaches it to the given container. attach
 * treats the container's tag as the record of which ad occupies it, so units that compete for one
 * container are settled by placement and priority.
 */
package com.torvavel.note.diary.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.socks.library.KLog;

public abstract class AbsBannerAd extends AbsAd {

    /**
     * Set only by onAdLoaded and cleared by destroy; attach refuses to insert a view until it is
     * true.
     */
    private boolean mAdsLoaded = false;

    @Override
    public boolean isReady() {
        return mAdsLoaded;
    }

    public abstract View getAdView();

    protected abstract void init(Context context, ViewGroup parent);

    @Override
    public void destroy() {
        super.destroy();
        mAdsLoaded = false;
    }

    protected void onAdLoaded(ViewGroup container) {
        KLog.i("ads", placementKey + " " + adUnitPlatform + " " + adUnitType + " loaded  " + container);

        // The flag must be set before attach, which returns early while it is false.
        mAdsLoaded = true;
        if (mAdListener != null) {
            mAdListener.onAdLoaded(this);
        }
        attach(container);
    }

    /**
     * Always returns true, whether it started a load or attached. A null parent only loads,
     * because attach ignores a null container.
     */
    public boolean showAds(Context context, ViewGroup parent) {
        if (getAdView() == null) {
            //need init
            init(context, parent);
        } else {
            attach(parent);
        }
        return true;
    }

    private void attach(ViewGroup container) {
        if (container == null) {
            KLog.a("ads", "container is null ,not attach");
            return;
        }

        KLog.a("ads", "try to attach " + adUnitType + " " + adUnitPlatform + " " + placementKey);
        if (!mAdsLoaded) {
            KLog.a("ads", "ad not loaded");
            return;
        }

        if (getAdView() == null) {
            KLog.a("ads", "adview is null");
            return;
        }

        // The tag holds the ad last attached here. An occupant from another placement is never
        // replaced, and one with equal or higher priority stays. An occupant at 3 gives way to
        // this unit at 5 but not at 3, so showing the same unit again in its own container does
        // nothing.
        if (container.getTag() != null) {
            AbsAd tagAd = (AbsAd) container.getTag();
            if (!tagAd.placementKey.equals(this.placementKey)) {
                KLog.a("ads", placementKey + " try to attach " + adUnitType + ", and "
                        + tagAd.placementKey
                        + " attached");
                return;
            }
            if (tagAd.adUnitPriority >= this.adUnitPriority) {
                KLog.a("ads", placementKey + " try to attach " + adUnitType + ", and "
                        + tagAd.adUnitPlatform + " priority is higher: " + tagAd.adUnitPriority
                        + ", current priority is:" + this.adUnitPriority);
                return;
            }
            KLog.a("ads", "lower ads found:" + tagAd.adUnitPriority
                    + " platform:" + tagAd.adUnitPlatform);
        }

        // Android rejects adding a View that already has a parent, so the view is first removed
        // from any earlier one.
        detach();

        KLog.a("ads", "=====================attach " + adUnitType + " " + adUnitPlatform +
                " placementid:" +
                this.adUnitId, new Throwable());
        container.removeAllViews();
        container.addView(getAdView());
        container.setVisibility(View.VISIBLE);
        container.setTag(this);

        // Each successful attach counts as one impression for analytics and LTVManager.
        AnalyzeUtil.sendAdsEvent(placementKey, adUnitPlatform, adUnitType, "show");
        LTVManager.adImpression(adUnitId, adUnitType, adUnitPlatform, placementKey);

        if (mAdListener != null) {
            mAdListener.onAdDisplayed(this);
        }
        KLog.a("ads", "=========================attach end==========================");
    }

    protected void detach() {
        KLog.a("ads", "try to detach " + adUnitType + " " + adUnitPlatform);
        View view = getAdView();
        if (view != null && view.getParent() != null) {
            KLog.a("ads", "detach " + adUnitType + " " + adUnitPlatform);
            ViewGroup vg = (ViewGroup) view.getParent();
            vg.removeView(view);
        }
    }


}
