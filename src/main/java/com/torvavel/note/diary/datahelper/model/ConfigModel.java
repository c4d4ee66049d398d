/*
 * Static getters returning fixed analytics key strings held in code.
 */
package com.torvavel.note.diary.datahelper.model;

public class ConfigModel {

    public static String getFlurryId() {
        return "YOUR_FLURRY_API_KEY";
    }

    public static String getAppsFlyerDevKey() {
        return "YOUR_APPSFLYER_DEV_KEY";
    }
}
