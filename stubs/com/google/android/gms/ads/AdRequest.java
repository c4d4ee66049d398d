package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads), written for
 * this project: a request carries nothing, and every load answers ERROR_CODE_NO_FILL.
 */
public final class AdRequest {

    /** The error code a load reports: no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
