/*
 * Resolves a request path against a server host once, at construction, and uses a second host when
 * the device language is Japanese. readData adds its parameters to the URL as query parameters,
 * then hands the built URL and the listener to the inherited readInfo. Errors raised while doing
 * so go to the crash reporter, and through the inherited handler to the listener.
 */
package com.torvavel.note.diary.datahelper.connection;

import android.net.Uri;
import android.text.TextUtils;

import com.torvavel.note.diary.BuildConfig;
import com.torvavel.note.diary.datahelper.HttpHelper;
import com.torvavel.note.diary.datahelper.manager.AbsDataManager;
import com.torvavel.note.diary.utils.LocaleUtil;
import com.torvavel.note.diary.utils.Util;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import okhttp3.HttpUrl;

public class AmazonConnection extends AbsConnection {
    protected String mConnectionUrl;

    public AmazonConnection(String url) {
        mConnectionUrl = getAmazonUrl(url);
    }

    public void readData(Map<String, String> params, final AbsDataManager.OnDataListener listener) {
        // An empty URL fails at once on the calling thread, unlike the handler-posted failure in
        // the catch block below.
        if (Util.isTextEmpty(mConnectionUrl)) {
            if (listener != null)
                listener.onDataFailed("It is invalid connection url to server!");
        } else {
            // With null params no request is made and the listener is never called.
            if (null != params) {
                try {
                    HttpUrl.Builder hb = getBaseHttpUrlBuilder(mConnectionUrl);
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        hb.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                    readInfo(hb.build(), listener);
                } catch (Exception e) {
                    // Failures while building or sending the request are reported to Bugly, and
                    // to the listener on the main thread, as the connection's other failures are.
                    CrashReport.postCatchedException(new Throwable(
                               "Failed to read Data, cause by: " + e.toString()));
                    if (listener != null) {
                        mHandler.post(() -> listener.onDataFailed(e.toString()));
                    }
                }
            }
        }
    }

    /**
     * A path with a scheme is returned as is. Any other path, even an empty one, gets the host
     * prefixed, e.g. "/horoscope/config" becomes SERVER_HOST + "/horoscope/config".
     */
    public static String getAmazonUrl(String path) {
        if (!isAbsolutePath(path)) {
            String realPath = BuildConfig.SERVER_HOST + path;
            if (LocaleUtil.isJaLanguage()) {
                realPath = BuildConfig.JA_SERVER_HOST + path;
            }
            path = realPath;
        }
        return path;
    }

    private static boolean isAbsolutePath(String path) {
        boolean ret;
        if (TextUtils.isEmpty(path)) {
            ret = false;
        } else {
            Uri uri = Uri.parse(path);
            ret = uri.isAbsolute();
        }
        return ret;
    }

    public HttpUrl.Builder getBaseHttpUrlBuilder(String url) {
        return HttpHelper.INSTANCE.getBaseHttpUrlBuilder(url);
    }
}
