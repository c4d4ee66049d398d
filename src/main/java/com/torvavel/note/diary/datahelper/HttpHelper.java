/*
 * Enum singleton that hands out OkHttp clients for the app's requests. Both clients share one
 * interceptor, which adds app, version, date and locale headers to every request, and one cookie
 * jar kept in shared preferences, so cookies persist across restarts and are shared between the
 * clients. Each client is built lazily on first request and then reused. The header values come
 * from App and darGlobal, so App must be ready before this enum is first touched.
 */
package com.torvavel.note.diary.datahelper;

import com.torvavel.note.diary.App;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.LocaleUtil;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.socks.library.KLog;

import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.Version;

/**
 * Http 请求帮助类
 */
public enum HttpHelper {
    INSTANCE;

    /**
     * Computed once when the class loads, so the "today" header keeps that date for the life of
     * the process, even past midnight.
     */
    private static String mToday = darGlobal.getCurrentDate("yyyy-MM-dd");
    private final String mPackageName = App.getAppPackageName();
    private final String mVersionName = App.getVersionName();
    /**
     * Falls back to an empty string when the version code cannot be read.
     */
    private final String mVersionNumber = getVersionNumber();

    private final CookieJar mCookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(App.mContext));

    private Interceptor mInterceptor;

    /**
     * Builds the interceptor here, before either client can be requested, because both clients add
     * mInterceptor when they are built.
     */
    HttpHelper() {
        initInterceptor();
    }

    private OkHttpClient mClient;
    private OkHttpClient mLongTimeClient;

    public OkHttpClient getHttpClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .addInterceptor(mInterceptor)
                    .cookieJar(mCookieJar)
                    .build();
        }
        return mClient;
    }

    /**
     * Same as getHttpClient but with a 60 second connect timeout and 120 second read and write
     * timeouts, for slow or large transfers.
     */
    public OkHttpClient getLongTimeHttpClient() {
        if (mLongTimeClient == null) {
            mLongTimeClient = new OkHttpClient.Builder()
                    .addInterceptor(mInterceptor)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .cookieJar(mCookieJar)
                    .build();
        }
        return mLongTimeClient;
    }

    /**
     * HttpUrl.parse gives null for a URL it cannot parse, so such input ends in a
     * NullPointerException.
     */
    public HttpUrl.Builder getBaseHttpUrlBuilder(String url) {
        return HttpUrl.parse(url).newBuilder();
    }

    public FormBody.Builder getBaseFormEncodingBuilder() {
        return new FormBody.Builder();
    }

    private void initInterceptor() {
        // Reads mToday when each request runs, not in the constructor: enum static fields are set
        // only after INSTANCE is built, so mToday is still null while the constructor runs.
        mInterceptor = chain -> {
            Request originalRequest = chain.request();

            //增加通用参数
            Request newRequest = originalRequest.newBuilder()
                    .addHeader(
                            "User-Agent",
                            Version.userAgent() + " " + mPackageName + "/" + mVersionName)
                    .addHeader(
                            "today",
                            mToday)
                    .addHeader(
                            "app",
                            mPackageName)
                    .addHeader(
                            "version",
                            mVersionName)
                    .addHeader(
                            "versionNum"/*versionCode*/,
                            mVersionNumber)
                    .addHeader(
                            "country",
                            LocaleUtil.getCountry())
                    .addHeader(
                            "language",
                            LocaleUtil.getLanguage())
                    .addHeader(
                            "apiVersion",
                            "1")
                    .build();
            return chain.proceed(newRequest);
        };
    }

    /**
     * Returns the version code as text, for example 42 gives "42"; any exception is logged and ""
     * is returned from the finally block.
     */
    private static String getVersionNumber() {
        String vn = "";
        try {
            vn = Integer.toString(App.getVersionCode());
        } catch (Exception e) {
            KLog.i(e);
        } finally {
            return vn;
        }
    }
}
