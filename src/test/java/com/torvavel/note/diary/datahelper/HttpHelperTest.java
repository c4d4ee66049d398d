/*
 * Checks, against a local MockWebServer, that the shared HttpHelper clients add the app's fixed
 * headers to requests and keep cookies. The first response sets a cookie. The second request, sent
 * by the long-timeout client, must carry it, so both clients have to use the same cookie jar. A
 * PersistentCookieJar built afresh over the app's SharedPreferences must then load the same
 * cookie.
 */
package com.torvavel.note.diary.datahelper;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.torvavel.note.diary.utils.LocaleUtil;
import com.torvavel.note.diary.utils.darGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void requestsCarryTheCommonHeadersAndKeepCookies() throws Exception {
        MockWebServer server = new MockWebServer();
        // The Max-Age of 3600 seconds gives the cookie an expiry, so it is stored as persistent
        // rather than kept only for the session.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc; Max-Age=3600; Path=/"));
        server.enqueue(new MockResponse());
        server.start();
        HttpUrl url = server.url("/first");

        // The response is closed at once so its connection is released before the server is read.
        HttpHelper.INSTANCE.getHttpClient().newCall(new Request.Builder().url(url).build()).execute().close();
        RecordedRequest first = server.takeRequest();
        assertEquals("com.torvavel.note.diary", first.getHeader("app"));
        assertEquals("1.0", first.getHeader("version"));
        assertEquals("1", first.getHeader("versionNum"));
        assertEquals("1", first.getHeader("apiVersion"));
        assertEquals(LocaleUtil.getLanguage(), first.getHeader("language"));
        assertEquals(LocaleUtil.getCountry(), first.getHeader("country"));
        // The today header is compared with the date when the test runs, in yyyy-MM-dd form.
        assertEquals(darGlobal.getCurrentDate("yyyy-MM-dd"), first.getHeader("today"));
        assertTrue(first.getHeader("User-Agent").endsWith(" com.torvavel.note.diary/1.0"));
        // No cookie exists before the first response, so none is sent.
        assertNull(first.getHeader("Cookie"));

        HttpHelper.INSTANCE.getLongTimeHttpClient().newCall(new Request.Builder().url(server.url("/second")).build()).execute().close();
        assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"));
        server.shutdown();

        // A jar built afresh, as after a restart, still has the persistent cookie.
        PersistentCookieJar restarted = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()));
        // Loading for the first URL works because the cookie's Path of "/" matches "/first".
        List<Cookie> cookies = restarted.loadForRequest(url);
        assertEquals(1, cookies.size());
        assertEquals("abc", cookies.get(0).value());
    }
}
