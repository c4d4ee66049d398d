package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad (com.facebook.ads), written for this
 * project: what the listeners are told about.
 */
public interface Ad {

    void loadAd();

    void destroy();
}
