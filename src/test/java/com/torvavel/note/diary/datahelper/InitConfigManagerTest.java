/*
 * Tests the config fetch in the singleton InitConfigManager against a MockWebServer, with
 * Robolectric. Setup adds a listener that writes "changed" or "failed <message>" into events. It
 * then waits for the one failure from the request made at app start-up, clears events, and starts
 * the server on the configured host's port. Each test queues a response, calls readInitConfig, and
 * polls with await until events or Preferences show the result. fresh() swaps in a new singleton
 * so the order getConfig reads from can be tested.
 */
package com.torvavel.note.diary.datahelper;

import android.content.Context;
import android.os.Looper;

import com.torvavel.note.diary.BuildConfig;
import com.torvavel.note.diary.datahelper.manager.InitConfigManager;
import com.torvavel.note.diary.storage.Preferences;
import com.torvavel.note.diary.utils.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitConfigManagerTest {

    /**
     * The application Robolectric builds for this test, used to read and write config.json.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled only by the listener below; the tests check both its size and the order of its
     * entries.
     */
    private final List<String> events = new ArrayList<>();
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        InitConfigManager.getInstance().addListener(new InitConfigManager.IDataChange() {
            @Override
            public void onDataChanged() {
                events.add("changed");
            }

            @Override
            public void onDataLoadFailed(String errorMsg) {
                events.add("failed " + errorMsg);
            }
        });
        // App.onCreate asked before any server was up; that call fails first.
        await(() -> events.size() == 1);
        // Cleared so every test counts from zero, after the start-up failure has arrived.
        events.clear();
        server = new MockWebServer();
        // HttpUrl.port() gives the explicit port of BuildConfig.SERVER_HOST, or the scheme's
        // default if none is given. Requests the manager sends there therefore reach this server.
        server.start(HttpUrl.get(BuildConfig.SERVER_HOST).port());
    }

    @After
    public void stopServer() throws Exception {
        // Frees the port so the next test's setup can bind it again.
        server.shutdown();
    }

    /**
     * Checks the condition before each round, so a condition that is already true returns at once.
     * Each round idles the main looper, so posted callbacks and listener calls run, then sleeps 10
     * ms. After 10 seconds it fails with "timed out".
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Queues a success body: status code 0, the given configVersion, updateDuration 600000 ms, and
     * a config with an empty adConfig plus the greeting. The greeting is spliced in as-is, so it
     * must hold no quote or backslash.
     */
    private void answer(int version, String greeting) {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"message\":\"ok\"},\"data\":{\"configVersion\":"
                + version + ",\"updateDuration\":600000,\"config\":{\"adConfig\":{},\"greeting\":\"" + greeting + "\"}}}"));
    }

    @Test
    public void aNewerConfigIsKeptSavedAndAnnounced() throws Exception {
        InitConfigManager manager = InitConfigManager.getInstance();
        answer(3, "hello");
        // With nothing saved yet, the request carries configVersion=0, as checked two lines below.
        manager.readInitConfig();
        await(() -> events.size() == 1);
        assertEquals("changed", events.get(0));
        // takeRequest comes after await, so the request has already been recorded.
        assertEquals("/horoscope/config?configVersion=0", server.takeRequest().getPath());
        assertEquals(3, Preferences.getLong("key_config_version", 0));
        assertEquals(600000, Preferences.getLong("key_config_load_duration", 0));
        // getConfig returns the value as JSON text, so a string value keeps its quotes.
        assertEquals("\"hello\"", manager.getConfig("greeting"));
        assertTrue(GsonUtil.loadJSONFromLocal(context, "config.json").contains("hello"));

        // Within the update interval nothing is asked.
        manager.readInitConfig();
        // Still one request: the first load stored a timestamp, and 600000 ms have not passed
        // since then.
        assertEquals(1, server.getRequestCount());

        // The same version changes nothing.
        Preferences.setLong("key_config_load_timestamp", 0);
        // Zeroing the load timestamp above makes the interval count as elapsed, so this call goes
        // to the server again.
        answer(3, "other");
        manager.readInitConfig();
        // The saved version 3 is now sent, so the server's version 3 is not newer.
        assertEquals("/horoscope/config?configVersion=3", server.takeRequest().getPath());
        // An unchanged version fires no event, so the renewed timestamp is the only sign that the
        // reply was handled.
        await(() -> Preferences.getLong("key_config_load_timestamp", 0) != 0);
        assertEquals("\"hello\"", manager.getConfig("greeting"));
        // Still only the first "changed" event; the "other" greeting was dropped.
        assertEquals(1, events.size());

        // A failed call is reported to the listeners.
        Preferences.setLong("key_config_load_timestamp", 0);
        // A bare 500 reply; the listener receives the message "Server Error code:500".
        server.enqueue(new MockResponse().setResponseCode(500));
        manager.readInitConfig();
        await(() -> events.size() == 2);
        assertEquals("failed Server Error code:500", events.get(1));
    }

    @Test
    public void getConfigReadsMemoryThenTheSavedFileThenTheAsset() throws Exception {
        // No config.json has been saved in this test, so getConfig falls back to the bundled
        // asset, which has adConfig but no greeting.
        InitConfigManager fromAsset = fresh();
        assertNotNull(fromAsset.getConfig("adConfig"));
        assertNull(fromAsset.getConfig("greeting"));

        // A saved file takes priority over the asset when a new manager first reads its config.
        GsonUtil.saveJSONToLocal(context, "config.json", "{\"greeting\":\"from disk\"}");
        InitConfigManager fromDisk = fresh();
        assertEquals("\"from disk\"", fromDisk.getConfig("greeting"));
        GsonUtil.saveJSONToLocal(context, "config.json", "{\"greeting\":\"changed on disk\"}");
        // The first read keeps the config in memory, so a later change on disk is not seen by this
        // instance.
        assertEquals("\"from disk\"", fromDisk.getConfig("greeting"));
    }

    /**
     * Sets the private static sInstance to null by reflection, so getInstance builds a manager
     * with nothing in memory. This breaks if the field is renamed.
     */
    private static InitConfigManager fresh() throws Exception {
        Field instance = InitConfigManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return InitConfigManager.getInstance();
    }
}
