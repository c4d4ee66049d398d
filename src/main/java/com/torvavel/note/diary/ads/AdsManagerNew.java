/*
 * Static entry point that turns a placement name into ad displays. Each show method first builds
 * AdsConfig from the remote "adConfig" string if it is not yet set, then reads the placement's
 * units in their configured order. Splash placements request every unit and show the first ready
 * one as loads return. Interstitial placements try the platform that comes next in a configured
 * sequence, then fall back to any platform. Static flags gate the show and clear methods, and
 * impression analytics come back through sendAdLTVString.
 */
package com.torvavel.note.diary.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.torvavel.note.diary.ads.config.AdPlacementInfo;
import com.torvavel.note.diary.ads.config.AdsConfig;
import com.torvavel.note.diary.ads.config.JAdConfig;
import com.torvavel.note.diary.datahelper.manager.InitConfigManager;
import com.torvavel.note.diary.storage.Preferences;
import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.torvavel.note.diary.utils.GsonUtil;
import com.socks.library.KLog;

import java.util.Random;

public class AdsManagerNew {

    /**
     * isSupportedPosition matches names against this list exactly and case-sensitively.
     */
    public static final String[] SUPPORTED_POSITIONS = {"todayRectV2",
            "tomorrowRectV2",
            "yesterdayRect",
            "switch",
            "splash",
            "exit",
            "chargeV2",
            "dailyList1", "dailyList2",
            "characterList1", "characterList2",
            "matchList1", "matchList2",
            "videoList1", "videoList2",
            "tarotResult1", "tarotResult2",
            "triggerLs" ,
            "triggerHome",
            "cookieResult",
            "dailyCard1","dailyCard2","dailyVideoCard"};

    /**
     * showSplashAd, showInterAds and clearAdView check this first and do nothing while it is true;
     * disableAdForTestIfNeed can set it.
     */
    private static boolean sAdsDisabled = true;

    public static boolean sTestNoAds = true;

    /**
     * Compared with the first entry of the interstitial sequence, so that this platform is skipped
     * in that slot.
     */
    public static String sSplashAdPlatform = "";

    /**
     * Incremented on each interstitial display and sent to analytics together with the platform.
     */
    public static int sInterAdShownCount = 0;

    private static boolean gConfigChanged = false;
    /**
     * Cache for isShouldSendAdLTV, reloaded while the code is 0 or the date is null.
     */
    private static long installVersionCode = 0;
    private static String installDate = null;

    /**
     * Registers a config-change listener whose callbacks only log and set gConfigChanged; they do
     * not rebuild AdsConfig.
     */
    public static void init() {
        InitConfigManager.getInstance().addListener(new InitConfigManager.IDataChange() {
            @Override
            public void onDataChanged() {
                KLog.a("ads", "ads manager init, data received!");
                gConfigChanged = true;
            }

            @Override
            public void onDataLoadFailed(String s) {
                KLog.a("ads", "ads manager init, onDataFailed!" + "  " + s);
            }
        });
    }

    public static boolean showSplashAd(Context context, ViewGroup parent, AdListener listener) {
        return showSplashAd(context, parent, "splash", listener);
    }

    /**
     * Returns true once the requests are dispatched, not when an ad shows. Returns false only when
     * ads are off, the placement is missing or the placement is disabled.
     */
    public static boolean showSplashAd(final Context context, final ViewGroup parent,
                                       final String position,
                                       final AdListener listener) {

        if (sAdsDisabled) {
            KLog.w("global ads disabled");
            return false;
        }

        initDefAdsConfigIfNeed();

        AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(position);
        if (info == null) {
            KLog.w("ads info not found");
            return false;
        }

        if (!info.placementEnable) {
            KLog.w("ads is disabled");
            return false;
        }

        // Each load or failure rescans the units in configured order and shows the first ready
        // one. A unit still requesting ahead of it stops the scan, so a later unit never pre-empts
        // an earlier one that may still load. With units A then B, if B loads while A is
        // requesting, nothing shows until A returns.
        AdListener slistener = new SimpleAdListener() {
            @Override
            public void onAdLoaded(AbsAd ad) {
                onLoadReturned(ad);
            }

            @Override
            public void onAdLoadFailed(AbsAd ad) {
                onLoadReturned(ad);
            }

            private void onLoadReturned(AbsAd ad) {
                KLog.i("ads", "requestAndShow onAdLoaded " + ad.toString());
                AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(position);

                for (AbsAd unit : info.optionAdUnit) {
                    if (unit instanceof AbsInterAd) {
                        AbsInterAd interAd = (AbsInterAd) unit;
                        if (interAd.isReady()) {
                            KLog.i("ads", "ad is ready, show it");
                            interAd.setAdListener(listener);
                            interAd.show();
                            break;
                        } else if (interAd.isRequesting()) {
                            break; // skip next ads
                        }
                    } else if (unit instanceof AbsBannerAd) {
                        AbsBannerAd bannerAd = (AbsBannerAd) unit;
                        if (bannerAd.isReady()) {
                            KLog.i("ads", "ad is ready, show it");
                            bannerAd.setAdListener(listener);
                            bannerAd.showAds(context, parent);
                            break;
                        } else if (bannerAd.isRequesting()) {
                            break; // skip next ads
                        }
                    }
                }
            }

            // Returning false vetoes any shouldShowAds check made while this listener is attached;
            // the scan above swaps in the caller's listener just before display.
            @Override
            public boolean shouldShow(AbsAd ad) {
                return false;
            }

        };

        // Ready units go straight through the load callback, and the others start loading. Banners
        // get a null parent so showAds only loads them; the scan later attaches the ready view to
        // parent.
        for (AbsAd ad : info.optionAdUnit) {
            if (ad instanceof AbsInterAd) {
                AbsInterAd interAd = (AbsInterAd) ad;
                interAd.setAdListener(slistener);
                if (interAd.isReady()) {
                    slistener.onAdLoaded(interAd);
                } else {
                    interAd.request(context);
                }
            } else if (ad instanceof AbsBannerAd) {
                AbsBannerAd bannerAd = (AbsBannerAd) ad;
                bannerAd.setAdListener(slistener);
                if (bannerAd.isReady()) {
                    slistener.onAdLoaded(bannerAd);
                } else {
                    bannerAd.showAds(context, null);
                }

            }
        }
        return true;
    }

    /**
     * If the remote string yields no config, AdsConfig stays uninitialised and the next call tries
     * again.
     */
    private static void initDefAdsConfigIfNeed() {
        if (!AdsConfig.isInited()) {
            JAdConfig config = getDefaultAdConfig();
            if (config != null) {
                AdsConfig.init(config);
            }
        }
    }

    /**
     * With sequence [p1, p2] at index 0, p1 units are tried first. If none of them shows, any
     * interstitial unit of the placement is tried in configured order.
     */
    public static boolean showInterAds(String position, AdListener l) {
        if (sAdsDisabled) {
            KLog.a("ads", "showInterAds, global ads disabled");
            return false;
        }

        if (shouldDisableAdsForFirstTime()) {
            KLog.a("ads", "showInterAds, ads disabled for first time");
            return false;
        }

        String platform = getNextInterPlatformBySequence();
        if (platform != null) {
            if (showInterAds(position, platform, l)) {
                return true;
            }
            return showInterAds(position, null, l);
        } else {
            return showInterAds(position, null, l);
        }
    }

    /**
     * A null platform accepts every platform. Only a display of the sequence platform advances the
     * sequence, so fallback displays leave the next sequence slot unchanged.
     */
    private static boolean showInterAds(String position, String platform, AdListener l) {
        initDefAdsConfigIfNeed();
        AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(position);
        if (info != null) {
            // The lookups that follow use the delegate placement returned here, not the named one.
            info = info.getDelegatePlacementInfo();
        }
        if (info == null) {
            KLog.a("ads", "show ads, placementKey info is null:" + position);
        } else if (info.placementEnable) {
            for (AbsAd ad : info.optionAdUnit) {
                if (!(ad instanceof AbsInterAd)) {
                    KLog.i("ad is not a inter ad:" + ad.toString());
                    continue;
                }
                AbsInterAd interAd = (AbsInterAd) ad;
                if (!info.isThisAnInterPositionInfo()) {
                    KLog.i("ad info is not a inter ad:" + ad.toString());
                    continue;
                }

                if (platform != null) {
                    if (!platform.equals(interAd.adUnitPlatform)) {
                        KLog.i("ad platform is not " + platform);
                        continue;
                    }
                }
                interAd.setAdListener(l);
                if (interAd.show()) {
                    KLog.i("ads", "==========================inter ad showing "
                            + interAd.adUnitPlatform);
                    if (platform != null) {
                        AdsConfig.getInstance().interSeqPlatformMoveToNext();
                    }
                    onInterAdShown(interAd.adUnitPlatform);
                    return true;
                }
            }
        } else {
            KLog.a("ads", "show ads, placementKey disabled");
        }

        return false;
    }

    public static void onInterAdShown(String platform) {
        ++sInterAdShownCount;
        AnalyzeUtil.interAdsShowTime(platform, sInterAdShownCount);
    }

    /**
     * Returns null when there is no sequence or the index has run past its end. If slot 0 holds
     * the splash platform, the sequence is moved on and the method asks again, so that platform
     * does not fill the first slot. A match at any later index is kept.
     */
    private static String getNextInterPlatformBySequence() {
        String platform = null;
        if (AdsConfig.getInstance().interAdSequence != null) {
            if (AdsConfig.getInstance().interAdSequenceIndex < AdsConfig.getInstance().interAdSequence.length) {
                platform = AdsConfig.getInstance().interAdSequence[AdsConfig.getInstance().interAdSequenceIndex];

                if (platform.equals(sSplashAdPlatform)
                        && (AdsConfig.getInstance().interAdSequenceIndex == 0)) {
                    KLog.i("ads", "==========================splash ad shown, skip "
                            + sSplashAdPlatform);
                    AdsConfig.getInstance().interSeqPlatformMoveToNext();
                    platform = getNextInterPlatformBySequence();
                }
            }
        }

        return platform;
    }

    /**
     * Destroys each banner unit of the placement through AbsBannerAd.destroy, which clears its
     * loaded flag and listener; other units are left alone.
     */
    public static void clearAdView(String position) {
        if (sAdsDisabled) {
            return;
        }

        AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(position);
        if (info == null) {
            KLog.a("ads", "show banner ads, placementKey info is null:" + position);
        } else {
            for (AbsAd ad : info.optionAdUnit) {
                if (ad instanceof AbsBannerAd) {
                    AbsBannerAd bannerAd = (AbsBannerAd) ad;
                    bannerAd.destroy();
                }
            }
        }
    }

    /**
     * An empty string and the literal text "null" both give no config. The first parse to a
     * generic Object only feeds the two log lines, and the JAdConfig parse runs only while ads are
     * not disabled.
     */
    private static JAdConfig getDefaultAdConfig() {
        String json = InitConfigManager.getInstance().getConfig("adConfig");

        JAdConfig config = null;
        if (!TextUtils.isEmpty(json)) {
            if (!json.equals("null")) {

                Object logObj = GsonUtil.fromJson(json, Object.class);
                KLog.i("jot", "what is adconfig: " + logObj.getClass());
                KLog.i("jots", "what is adconfig: " + logObj.toString());
                parseAdsDisabledInBlacklist(json);
                if (!sAdsDisabled) {
                    config = GsonUtil.getInstance().fromJson(json, JAdConfig.class);
                }

            } else {
                Log.e("ads", "getDefaultAdConfig json is null :" + json);
            }
        } else {
            Log.e("ads", "getDefaultAdConfig json is null :" + json);
        }


        return config;
    }

    private static void parseAdsDisabledInBlacklist(String json) {
    }

    public static boolean shouldDisableAdsForFirstTime() {
        return false;
    }

    /**
     * A device keeps a random bucket 0-99. When it is below testNoAdPercentage, this device is in
     * the no-ads test group and ads are disabled. It never turns ads on.
     */
    public static void disableAdForTestIfNeed() {
        long bucket = Preferences.getLong("key_test_no_ad_bucket", -1);
        if (bucket < 0) {
            bucket = new Random().nextInt(100);
            Preferences.setLong("key_test_no_ad_bucket", bucket);
        }
        sTestNoAds = bucket < AdsConfig.getInstance().testNoAdPercentage;
        if (sTestNoAds) {
            sAdsDisabled = true;
        }
    }

    public static boolean isSupportedPosition(String pos) {
        for (String supported : SUPPORTED_POSITIONS) {
            // A null pos throws NullPointerException here.
            if (pos.equals(supported)) {
                return true;
            }
        }
        return false;
    }

    //确定是否发送广告埋点
    private static boolean isShouldSendAdLTV() {
        // A missing version preference reads as -1, which is at most 17 and so suppresses events;
        // version 18 or higher allows them.
        if (installVersionCode == 0 || installDate == null) {
            installVersionCode = Preferences.getLong("install_version_code", -1);
            installDate = Preferences.getString("install_date_string_LTV");
            KLog.i("version", "installVersion: " + installVersionCode);
        }
        if (installVersionCode <= 17) {
            return false;
        }
        return true;
    }

    public static void sendAdLTVString(boolean isAdImpression, boolean isAdClick, String adUnitPlatform, String placementKey) {
        // Event names are the cached install date plus a suffix, and both flags may send an event
        // in one call.
        if (AdsManagerNew.isShouldSendAdLTV()) {
            //是展示事件
            if (isAdImpression) {
                AnalyzeUtil.sendEventLTV(installDate + "_ad_impression", adUnitPlatform, placementKey);
            }
            //是点击事件
            if (isAdClick) {
                AnalyzeUtil.sendEventLTV(installDate + "_ad_click", adUnitPlatform, placementKey);
            }

        }
    }
}
