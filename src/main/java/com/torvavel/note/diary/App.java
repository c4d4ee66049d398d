package com.torvavel.note.diary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.torvavel.note.diary.datahelper.manager.InitConfigManager;
import com.torvavel.note.diary.datahelper.model.ConfigModel;
import com.torvavel.note.diary.utils.AnalyzeUtil;

/**
 * The application: keeps the context for the static helpers, counts the open activities and
 * initialises the trackers and the remote config before any screen uses them.
 */
public class App extends Application {

    public static Context mContext;
    private static boolean sInitialized = false;
    private static int sActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        registerActivityLifecycleCallbacks(new ActivityCounter());
        FacebookSdk.sdkInitialize(this);
        AnalyzeUtil.initTracker(this);
        new FlurryAgent.Builder().build(this, ConfigModel.getFlurryId());
        InitConfigManager.getInstance().readInitConfig();
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setInitialize(boolean initialized) {
        sInitialized = initialized;
    }

    public static String getAppPackageName() {
        return mContext.getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The number of the app's activities now started and not yet stopped.
     */
    public static int getActivityCount() {
        return sActivityCount;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            sActivityCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            sActivityCount--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
