/*
 * Sends analytics events to Google Analytics, Flurry, Facebook app events and AppsFlyer from
 * static methods. initTracker must run first: it creates APP_TRACKER and mFBLogger, which the
 * sendEventNew and ad methods use without null checks. Ad clicks are recorded as Google Analytics
 * purchases of price 1.0, and ad impressions as product impressions, both on a second tracker
 * created lazily. The sendEvent100Percent overloads and sendEventLTV use trackers cached per id,
 * each with a sample rate looked up in mSrMap.
 */
package com.torvavel.note.diary.utils;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.torvavel.note.diary.App;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class AnalyzeUtil {
    /**
     * Tracker for ad clicks and impressions. It is created on the first ad hit of either kind and
     * shared by both, and its screen name is set only around each send.
     */
    private static Tracker E_TRACKER = null;
    /**
     * Sample-rate values in percent, the 0 to 100 scale that Tracker.setSampleRate takes.
     */
    private static final Double GA_5_PERCENT = 5.0;
    private static final Double GA_10_PERCENT = 10.0;
    private static final Double GA_15_PERCENT = 15.0;
    private static final Double GA_20_PERCENT = 20.0;
    private static final Double GA_25_PERCENT = 25.0;
    private static final Double GA_30_PERCENT = 30.0;
    private static final Double GA_35_PERCENT = 35.0;
    private static final Double GA_40_PERCENT = 40.0;
    private static final Double GA_45_PERCENT = 45.0;
    private static final Double GA_50_PERCENT = 50.0;
    private static final Double GA_55_PERCENT = 55.0;
    private static final Double GA_60_PERCENT = 60.0;
    private static final Double GA_65_PERCENT = 65.0;
    private static final Double GA_70_PERCENT = 70.0;
    private static final Double GA_75_PERCENT = 75.0;
    private static final Double GA_80_PERCENT = 80.0;
    private static final Double GA_85_PERCENT = 85.0;
    private static final Double GA_90_PERCENT = 90.0;
    private static final Double GA_95_PERCENT = 95.0;
    private static final Double GA_100_PERCENT = 100.0;
    // Sample rate per tracker id
    private static ArrayMap<String, Double> mSrMap = new ArrayMap<String, Double>() {
        {
            put("UA-00000001-x", GA_5_PERCENT);
            put("UA-00000001-x", GA_10_PERCENT);
            put("UA-00000002-X", GA_15_PERCENT);
            put("UA-00000002-X", GA_20_PERCENT);
            put("UA-00000002-X", GA_25_PERCENT);
            put("UA-00000002-X", GA_30_PERCENT);
            put("UA-00000002-X", GA_35_PERCENT);
            put("UA-00000002-X", GA_40_PERCENT);
            put("UA-00000002-X", GA_45_PERCENT);
            put("UA-00000002-X", GA_50_PERCENT);
            put("UA-00000002-X", GA_55_PERCENT);
            put("UA-00000002-X", GA_60_PERCENT);
            put("UA-00000002-X", GA_65_PERCENT);
            put("UA-00000002-X", GA_70_PERCENT);
            put("UA-00000002-X", GA_75_PERCENT);
            put("UA-00000002-X", GA_80_PERCENT);
            put("UA-00000002-X", GA_85_PERCENT);
            put("UA-00000002-X", GA_90_PERCENT);
            put("UA-00000002-X", GA_95_PERCENT);
            // sendEvent100Percent and sendEventLTV pass this id, so their tracker gets a rate of
            // 100.0 and reports every hit.
            put("UA-00000000-1", GA_100_PERCENT);
        }
    };
    /**
     * Trackers cached by id. getTracker fills an entry on first use, so each id gets one tracker
     * and its sample rate is set only once.
     */
    private static ArrayMap<String,Tracker> mTrackerMap = new ArrayMap<>();
    /**
     * Null until initTracker runs; sendEventNew and sendAdFaildEvent call it directly, so calling
     * them earlier throws a NullPointerException.
     */
    private static Tracker APP_TRACKER;
    private static AppEventsLogger mFBLogger;

    /**
     * The context must be the Application itself, because it is cast to Application to enable
     * automatic activity reports; passing an Activity throws ClassCastException. The tracker also
     * reports uncaught exceptions and activity screens and collects the advertising id.
     */
    public static void initTracker(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        APP_TRACKER = analytics.newTracker("UA-00000000-1");
        APP_TRACKER.enableExceptionReporting(true);
        APP_TRACKER.enableAutoActivityTracking(true);
        APP_TRACKER.enableAdvertisingIdCollection(true);
        analytics.enableAutoActivityReports((Application) context);
        mFBLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * With both key and value, sends one Google Analytics event (category event, action key, label
     * value) and then passes a one-entry map to Flurry, Facebook and AppsFlyer. If either is null,
     * the bare event name goes to all four services instead. Example: ("share", "type", "photo")
     * gives the Google Analytics event share/type/photo and a Flurry event "share" with
     * {type=photo}.
     */
    public static void sendEventNew(String event, String key, String value) {
        if (key != null && value != null) {
            APP_TRACKER.send(new HitBuilders.EventBuilder()
                    .setCategory(event)
                    .setAction(key)
                    .setLabel(value)
                    .build());

            HashMap<String, String> map = new HashMap<>();
            map.put(key, value);
            sendEventNew(event, map);
        } else {
            APP_TRACKER.send(new HitBuilders.EventBuilder().setCategory(event).build());
            FlurryAgent.logEvent(event);
            mFBLogger.logEvent(event);
            AppsFlyerLib.getInstance().trackEvent(App.mContext, event, null);
        }
    }

    /**
     * Always takes the bare-event branch of the three-argument overload.
     */
    public static void sendEventNew(String event) {
        sendEventNew(event, null, null);
    }

    /**
     * Sends to Flurry, Facebook and AppsFlyer only. map must not be null.
     */
    private static void sendEventNew(String event, HashMap<String, String> map) {
        // AppsFlyer's trackEvent takes Object values, so the entries are copied into a Map<String,
        // Object>. An empty input still passes an empty map.
        FlurryAgent.logEvent(event, map);
        // getBundle turns each pair into a string extra of the Bundle that the Facebook logger
        // takes.
        mFBLogger.logEvent(event, getBundle(map));
        Map<String, Object> mapAppsflyer = new HashMap<>();
        if (!map.isEmpty()) {
            for (String key : map.keySet()) {
                mapAppsflyer.put(key, map.get(key));
            }
        }
        AppsFlyerLib.getInstance().trackEvent(App.mContext, event, mapAppsflyer);
    }

    /**
     * The event name is faildType + "_ad_load_failed", for example "banner_ad_load_failed".
     * Flurry, Facebook and AppsFlyer get all three entries in one call. Google Analytics gets one
     * event per non-null entry, with the key as action and the value as label. With msg null, only
     * two hits (placement and type) are sent, in HashMap iteration order.
     */
    public static void sendAdFaildEvent(String faildType, String placement, String faildKind, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("placement", placement);
        map.put("type", faildKind);
        map.put("msg", msg);
        String newEvent = faildType + "_ad_load_failed";
        sendEventNew(newEvent, map);
        for (String key : map.keySet()) {
            if (map.get(key) == null) {
                continue;
            }
            APP_TRACKER.send(new HitBuilders.EventBuilder()
                    .setCategory(newEvent)
                    .setAction(key)
                    .setLabel(map.get(key))
                    .build());
        }
    }

    /**
     * The event name is "ad_" + whichPage. Flurry and Facebook get platform, type and action. The
     * Google Analytics side counts a click only when action equals "click" exactly; any other
     * value is recorded as an impression. action must be non-null, because equals is called on it.
     */
    public static void sendAdsEvent(String whichPage, String platform, String type, String action) {
        String key = "ad_" + whichPage;

        HashMap<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("type", type);
        map.put("action", action);
        FlurryAgent.logEvent(key, map);
        mFBLogger.logEvent(key, getBundle(map));
        if (action.equals("click")) {
            sendAdsClick(key, platform, type);
        } else {
            sendAdsImpression(key, platform, type);
        }
    }

    /**
     * Interstitial variant: only the key "ads_inter_click" counts as a click, and every other key
     * as an impression, both with the variant "inter". A null key does not throw here, because the
     * literal is the receiver of equals.
     */
    public static void sendAdsEvent(String key, String platform, String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("from", from);
        FlurryAgent.logEvent(key, map);
        mFBLogger.logEvent(key, getBundle(map));
        if ("ads_inter_click".equals(key)) {
            sendAdsClick(key, platform, "inter");
        } else {
            sendAdsImpression(key, platform, "inter");
        }
    }

    /**
     * Records a click as a Google Analytics ecommerce purchase of one unit with price and revenue
     * 1.0, so each click adds 1.0 to reported revenue. The transaction id is the persisted device
     * id, with the current time in milliseconds as the fallback when that is empty.
     */
    private static void sendAdsClick(String key, String platform, String inter) {
        String transId = DevicesUtil.getDeviceId(App.mContext);
        if (Util.isTextEmpty(transId)) {
            transId = String.valueOf(System.currentTimeMillis());
        }

        Product product = new Product()
                .setId(key)
                .setName(key)
                .setCategory(platform)
                .setBrand(platform)
                .setVariant(inter)
                .setPrice(1.0)
                .setQuantity(1);

        ProductAction productAction = new ProductAction("purchase")
                .setTransactionId(transId)
                .setTransactionAffiliation("adsClick")
                .setTransactionRevenue(1.0)
                .setTransactionTax(0.0)
                .setTransactionShipping(0.0);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        if (E_TRACKER == null) {
            E_TRACKER = GoogleAnalytics.getInstance(App.mContext).newTracker("adsTracker");
        }
        // The screen name is set only for this hit and reset to null afterwards, so later hits on
        // the shared tracker do not carry "transaction".
        E_TRACKER.setScreenName("transaction");
        E_TRACKER.send(builder.build());
        E_TRACKER.setScreenName(null);
    }

    /**
     * Lists the ad as a product impression in the "AdsImpression" list, with custom dimension 1
     * set to "ads"; no transaction or revenue is recorded.
     */
    private static void sendAdsImpression(String key, String platform, String type) {
        Product product = new Product()
                .setId(key)
                .setName("name_" + key)
                .setCategory(platform)
                .setBrand(platform)
                .setVariant(type)
                .setCustomDimension(1, "ads");

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addImpression(product, "AdsImpression");

        if (E_TRACKER == null) {
            E_TRACKER = GoogleAnalytics.getInstance(App.mContext).newTracker("adsTracker");
        }
        E_TRACKER.setScreenName("adsImpression");
        E_TRACKER.send(builder.build());
        E_TRACKER.setScreenName(null);
    }

    /**
     * Reports the count as a string parameter to Flurry and Facebook only; Google Analytics and
     * AppsFlyer are not called.
     */
    public static void interAdsShowTime(String platform, int count) {
        String key = "ads_inter_show_count";

        HashMap<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("count", String.valueOf(count));
        FlurryAgent.logEvent(key, map);
        mFBLogger.logEvent(key, getBundle(map));
    }

    /**
     * Copies each entry into the Bundle as a string extra; null values stay null extras. A null
     * map throws.
     */
    private static Bundle getBundle(Map<String, String> maps) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * Each shorter overload fills the missing arguments with null, null and then 0, and all of
     * them reach gaEvent on the id whose rate is 100.0.
     */
    public static void sendEvent100Percent(String cate) {
        sendEvent100Percent(cate, null);
    }

    public static void sendEvent100Percent(String cate, String action) {
        sendEvent100Percent(cate, action, null);
    }

    public static void sendEvent100Percent(String cate, String action, String label) {
        sendEvent100Percent(cate, action, label, 0);
    }

    public static void sendEvent100Percent(String cate, String action, String label, long value) {
        gaEvent("UA-00000000-1", cate, action, label, value);
    }

    private static void gaEvent(String trackerId, String cate, String action, String label, long value) {
        Tracker tracker = getTracker(trackerId);
        gaEvent(tracker, cate, action, label, value);
    }

    /**
     * The category is always set. The value and label are attached only when action is non-empty,
     * so a label without an action is dropped. Example: ("x", null, "l", 5) sends only category x.
     * Any Exception or Error from building or sending is printed and swallowed, so failures here
     * never reach callers.
     */
    private static void gaEvent(Tracker tracker, String cate, String action, String label, long value) {
        try {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setCategory(cate);
            if (action != null && action.length() != 0) {
                eventBuilder.setAction(action);
                if (label != null && label.length() != 0) {
                    eventBuilder.setLabel(label);
                }
                eventBuilder.setValue(value);
            }
            tracker.send(eventBuilder.build());
        }catch (Exception | Error e){
            e.printStackTrace();
        }
    }

    /**
     * On the first request for an id, creates a tracker, applies the sample rate from
     * getSampleRate and caches it; later calls return the cached tracker unchanged.
     */
    private static Tracker getTracker(String trackerId){
        if(!mTrackerMap.containsKey(trackerId)){
            GoogleAnalytics ga = GoogleAnalytics.getInstance(App.mContext);
            Tracker t = ga.newTracker(trackerId);
            Log.i("ga","" + trackerId+"getSampleRate: "+getSampleRate(trackerId));
            t.setSampleRate(getSampleRate(trackerId));
            mTrackerMap.put(trackerId, t);
        }
        return mTrackerMap.get(trackerId);
    }

    /**
     * Returns the percentage mapped to the id, or 100.0 for ids absent from mSrMap.
     */
    private static double getSampleRate(String trackerId){
        double rate = 100.0;
        if(mSrMap.containsKey(trackerId)){
            rate = mSrMap.get(trackerId);
        }
        return rate;
    }

    /**
     * Same hit as sendEvent100Percent(cate, action, label), with value 0.
     */
    public static void sendEventLTV(String cate, String action, String label) {
        gaEvent("UA-00000000-1", cate, action, label, 0);
    }
}
