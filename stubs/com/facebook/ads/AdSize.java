package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdSize (com.facebook.ads), written for this
 * project: the two sizes the app picks, in dp (-1 is the full width).
 */
public class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize(320, 50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
