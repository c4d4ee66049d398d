/*
 * Launch screen. On create it starts the permission prompts, sends a show event, registers launch
 * tracking and adds an evening reminder. From API 23, camera then storage permission are requested
 * and every outcome moves on to prepare. prepare creates the session manager, attaches the ad
 * listener and requests a splash ad. If the ad starts, a timeout message is scheduled; when it
 * fires, an interstitial is tried, or else tryFinish routes to the PIN setup wizard, the lock
 * screen or the main screen. Closing an ad also leads to the next screen, and a static flag shared
 * by all instances stops a second ad while one is showing.
 */
package com.torvavel.note.diary;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.torvavel.note.diary.ads.AbsAd;
import com.torvavel.note.diary.ads.AdsManagerNew;
import com.torvavel.note.diary.ads.SimpleAdListener;
import com.torvavel.note.diary.ads.config.AdsConfig;
import com.torvavel.note.diary.datahelper.model.ConfigModel;
import com.torvavel.note.diary.notification.manager.EveningReminderManager;
import com.torvavel.note.diary.storage.Preferences;
import com.torvavel.note.diary.utils.AnalyzeUtil;
import com.torvavel.note.diary.utils.V;
import com.torvavel.note.diary.utils.darSessionManager;
import com.socks.library.KLog;

import java.lang.ref.WeakReference;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class darSplashActivity extends ActivityManagePermission {

    /**
     * Static, so it is shared by all instances: true from onAdDisplayed until onAdClosed, and
     * shouldShow refuses while it is set.
     */
    private static boolean gAdShowing = false;
    /**
     * One listener per activity; its activity reference is set in setAdsContainer and cleared in
     * onDestroy.
     */
    private SplashAdListener mAdListener = new SplashAdListener();
    private darSessionManager sessionManager;
    private ViewGroup mAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The ad flow and the next screen only start from here: directly below API 23, otherwise
        // from the permission callbacks.
        askForCameraPermission();
        AnalyzeUtil.sendEvent100Percent("splash_show");
        setTrackers();
        setReminds();
    }

    private void askForCameraPermission() {
        // Below API 23, permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < 23) {
            prepare();
        } else if (Build.VERSION.SDK_INT >= 23) {
            // Every camera outcome, permanent denial included, goes on to the storage request, so
            // a refusal never stalls the splash.
            askCompactPermission(Manifest.permission.CAMERA, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    askForGallaryPermission();
                }

                @Override
                public void permissionDenied() {
                    askForGallaryPermission();
                }

                @Override
                public void permissionForeverDenied() {
                    askForGallaryPermission();
                }
            });
        }
    }

    private void setReminds() {
        EveningReminderManager.getInstance().addReminder(this,"no need");
    }

    private void prepare() {
        // setContents must run before the ad flow, because tryFinish reads sessionManager and
        // would fail if it were still null.
        setContents();
        setAdsContainer();
    }

    private void askForGallaryPermission() {
        // As with the camera, any storage outcome moves on to prepare.
        askCompactPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionResult() {
            @Override
            public void permissionGranted() {
                prepare();
            }

            @Override
            public void permissionDenied() {
                prepare();
            }

            @Override
            public void permissionForeverDenied() {
                prepare();
            }
        });
    }

    private void setTrackers() {
        AppsFlyerLib.getInstance().trackAppLaunch(App.mContext, ConfigModel.getAppsFlyerDevKey());
    }

    private void setAdsContainer() {
        mAdContainer = V.get(this, R.id.adLayout);

        // The listener is attached before any ad call, so its callbacks can reach this activity.
        mAdListener.onActivityCreate(this);
        // When App reports it is not yet initialized, the ad manager is initialized, the flag is
        // set and the splash ad is requested at once.
        if (!App.isInitialized()) {
            AdsManagerNew.init();
            App.setInitialize(true);

            onAdConfigFinished();
        } else {
            // already initialized: show the splash ad after a short delay
            mAdsHandler.sendEmptyMessageDelayed(MSG_ADS_CONFIG_FINISH, 100);
        }
    }

    private void setContents() {
        sessionManager = new darSessionManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All pending handler messages are dropped so the timeout cannot fire for a destroyed
        // screen, and detaching the listener makes onAdClosed use its application-context path.
        AdsManagerNew.clearAdView("splash");
        mAdsHandler.removeCallbacksAndMessages(null);
        mAdContainer = null;
        mAdListener.onActivityFinished();
    }

    /**
     * Empties the ad container only when it holds children, then clears the "splash" ad view in
     * the manager.
     */
    public void removeBannerAd() {
        if (mAdContainer != null) {
            if (mAdContainer.getChildCount() > 0) {
                mAdContainer.removeAllViews();
            }
        }

        AdsManagerNew.clearAdView("splash");
    }

    private void tryFinish() {
        // The isFinishing guard keeps the next screen from being started twice: if both the
        // timeout path and an ad close arrive, the second call sees the activity finishing and
        // does nothing.
        if (!this.isFinishing()) {
            KLog.i("ads", "SplashActivity is finishing");
            Intent intent;
            // Routes to the PIN setup wizard when the first-launch key is unset or true, then to
            // the lock screen if a PIN lock is on, and otherwise to the main screen.
            if (Preferences.getBoolean("is_my_first_launch", true)) {
                intent = new Intent(this, darPinSetupWizardActivity.class);
            } else {
                if (sessionManager.getPinLock()) {
                    intent = new Intent(this, darLockActivity.class);
                } else {
                    intent = new Intent(this, darSlidingDrawerActivity.class);
                }
            }

            // The launching intent's action and extras are forwarded so the next screen receives
            // what started the app.
            if (getIntent() != null) {
                intent.setAction(getIntent().getAction());
                intent.putExtras(getIntent());
            }

            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }


    /**
     * Message codes handled by AdsHandler: end of ad setup, and the wait limit for the splash ad.
     */
    private static final int MSG_ADS_CONFIG_FINISH = 1;
    private static final int MSG_AD_DELAY_TIMEOUT = 2;

    /**
     * The handler holds the activity weakly, so delayed messages do not keep a destroyed activity
     * alive; a message arriving after collection is ignored.
     */
    private final AdsHandler mAdsHandler = new AdsHandler(this);

    private static class AdsHandler extends Handler {

        private final WeakReference<darSplashActivity> mActivity;

        public AdsHandler(darSplashActivity activity) {
            this.mActivity = new WeakReference<darSplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            darSplashActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_ADS_CONFIG_FINISH:
                        activity.onAdConfigFinished();
                        break;
                    // When the wait ends, an interstitial is tried with the same listener; if none
                    // is shown, the flow moves on to the next screen.
                    case MSG_AD_DELAY_TIMEOUT:
                        if (!AdsManagerNew.showInterAds("splash", activity.mAdListener)) {
                            activity.tryFinish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void onAdConfigFinished() {
        KLog.i("ads", "onAdConfigFinished splash view");
        // showSplashAd reports whether an ad started; if so, a timeout of splashAdWaitTime is set,
        // which onAdDisplayed cancels once the ad appears.
        boolean splashAdStarted = AdsManagerNew.showSplashAd(App.mContext, mAdContainer, mAdListener);
        if (splashAdStarted) {
            mAdsHandler.sendEmptyMessageDelayed(MSG_AD_DELAY_TIMEOUT, AdsConfig.getInstance().splashAdWaitTime);
        } else {
            tryFinish();
        }
    }

    public static class SplashAdListener extends SimpleAdListener {

        public darSplashActivity mActivity = null;
        /**
         * Chooses which type value the splash_ad_load event carries.
         */
        private boolean isPreload;
        @Override
        public void onAdLoaded(AbsAd ad) {
            KLog.i("ads", "splash ad loaded");
        }
        @Override
        public void onAdDisplayed(AbsAd ad) {
            KLog.i("ads", "splash ad opening");
            gAdShowing = true;
            // Records the platform of the displayed ad and tells the ad manager an interstitial
            // was shown.
            AdsManagerNew.sSplashAdPlatform = ad.adUnitPlatform;
            AdsManagerNew.onInterAdShown(ad.adUnitPlatform);

            if (mActivity != null) {
                // Cancelling the timeout stops a second, interstitial ad from being tried while
                // this one is on screen.
                mActivity.mAdsHandler.removeMessages(MSG_AD_DELAY_TIMEOUT);
            }
            if(isPreload){
                AnalyzeUtil.sendEvent100Percent("splash_ad_load", "type", "pre_load");
                KLog.d("event splash_ad_load pre_load");

            }else{
                AnalyzeUtil.sendEvent100Percent("splash_ad_load", "type", "request");
                KLog.d("event splash_ad_load request");

            }

        }

        @Override
        public void onAdLoadFailed(AbsAd ad) {
            KLog.i("ads", "splash ad load failed");
        }

        @Override
        public void onAdClicked(AbsAd ad) {
            KLog.i("ads", "splash ad clicked");
        }

        @Override
        public void onAdClosed(AbsAd ad) {
            // Clearing the flag lets a later ad pass shouldShow.
            gAdShowing = false;
            if (mActivity != null) {
                // With an activity attached, its ad container is emptied and it routes onward
                // itself.
                mActivity.removeBannerAd();
                mActivity.tryFinish();
            } else {
                // With no activity attached, the next screen is chosen as in tryFinish and started
                // from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Preferences.getBoolean("is_my_first_launch", true)) {
                    intent.setClass(App.mContext, darPinSetupWizardActivity.class);
                } else if (new darSessionManager(App.mContext).getPinLock()) {
                    intent.setClass(App.mContext, darLockActivity.class);
                } else {
                    intent.setClass(App.mContext, darSlidingDrawerActivity.class);
                }
                App.mContext.startActivity(intent);
            }
            KLog.i("ads", "splash ad closed");
        }

        @Override
        public boolean shouldShow(AbsAd ad) {
            // Checks run in order: an ad already showing, then a missing or finishing activity,
            // then the manager's first-time rule; any of them blocks the ad.
            if (gAdShowing) {
                KLog.d("ads", "splash ad already shown");
                return false;
            }
            if (mActivity == null || mActivity.isFinishing()) {
                KLog.d("ads", "activity is finished");
                return false;
            }

            if (AdsManagerNew.shouldDisableAdsForFirstTime()) {
                KLog.d("ads", "do not show splash ad for the first time");
                return false;
            }
            return true;
        }

        /**
         * Called from onDestroy so callbacks arriving later use the application-context path in
         * onAdClosed.
         */
        void onActivityFinished() {
            mActivity = null;
        }

        /**
         * Called from setAdsContainer before any ad request.
         */
        void onActivityCreate(darSplashActivity activity) {
            mActivity = activity;
        }
    }

}
