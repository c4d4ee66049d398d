/*
 * Reports ad impressions and clicks. Each call builds a parameter map and sends it to AppsFlyer
 * under an event name made from the action, type and platform. It then passes the event to
 * AdsManagerNew.sendAdLTVString, which sends a copy prefixed with the install date.
 * AbsBannerAd.attach calls adImpression on each banner display.
 */
package com.torvavel.note.diary.ads;

import com.appsflyer.AppsFlyerLib;
import com.torvavel.note.diary.App;
import com.torvavel.note.diary.storage.Preferences;
import com.torvavel.note.diary.utils.DevicesUtil;

import java.util.HashMap;

public class LTVManager {
    public static void adImpression(String adUnitId, String adType, String adPlatform, String adPlacement) {
        HashMap<String, Object> params = buildParams(adUnitId, adType, adPlatform, adPlacement);
        String id = buildId("imp_", adType, adPlatform);
        AppsFlyerLib.getInstance().trackEvent(App.mContext, id, params);
        AdsManagerNew.sendAdLTVString(true,false,adPlatform,adPlacement);
    }

    public static void adClick(String adUnitId, String adType, String adPlatform, String adPlacement) {
        HashMap<String, Object> params = buildParams(adUnitId, adType, adPlatform, adPlacement);
        String id = buildId("click_", adType, adPlatform);
        AppsFlyerLib.getInstance().trackEvent(App.mContext, id, params);
        AdsManagerNew.sendAdLTVString(false,true,adPlatform,adPlacement);
    }

    /**
     * The device id, locale country and stored regTime are read again on every call, and
     * App.mContext must be set before any report.
     */
    private static HashMap<String, Object> buildParams(String adUnitId, String adType, String adPlatform, String adPlacement) {
        String deviceId = DevicesUtil.getDeviceId(App.mContext);
        String country = App.mContext.getResources().getConfiguration().locale.getCountry();
        String regTime = Preferences.getString("regTime");

        HashMap<String, Object> params = new HashMap<>();
        //设备 id
        params.put("deviceId", deviceId);
        //注册日期
        params.put("regTime", regTime);
        //广告类型
        params.put("adType", adType);
        //广告 id
        params.put("adUnitId",  adUnitId);
        //广告位置
        params.put("adPlacement", adPlacement);
        //广告平台
        params.put("adPlatform", adPlatform);
        //国家地区
        params.put("country", country);
        return params;
    }

    /**
     * The prefixes already end in an underscore, so prefix "imp_", type "banner" and platform "p1"
     * give "imp__banner_p1".
     */
    private static String buildId(String idprefix, String adType, String adPlatform) {
        return idprefix + "_" + adType + "_" + adPlatform;
    }
}
