package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdListener (com.facebook.ads), written for
 * this project: only onError is ever called.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
