/*
 * Plain holder for one promotion entry: package name, description, image and icon URLs, duration
 * and download URL. JAdConfig.toString prints it, but AdsConfig.init does not copy it.
 */
package com.torvavel.note.diary.ads.config;

public class JMeeviiAdsConfig {
    public String packageName;
    public String description;
    public String imageUrl;
    public String iconUrl;
    public int duration;
    public String downloadUrl;

    @Override
    public String toString() {
        return "JMeeviiAdsConfig{" +
                "packageName=" + packageName +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", iconUrl=" + iconUrl +
                ", duration=" + duration +
                ", downloadUrl=" + downloadUrl +
                '}';
    }
}
