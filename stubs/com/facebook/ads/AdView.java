package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network SDK's banner AdView (com.facebook.ads), written for
 * this project: an empty FrameLayout. A load tells the listener set at that time, after the call
 * returns, that no ad is available.
 */
public class AdView extends FrameLayout implements Ad {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public void loadAd() {
        mHandler.post(() -> {
            if (mAdListener != null) {
                mAdListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    @Override
    public void destroy() {
        mAdListener = null;
    }
}
