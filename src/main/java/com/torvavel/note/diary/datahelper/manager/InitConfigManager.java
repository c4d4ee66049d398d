/*
 * Keeps the app's remote configuration as a map of JSON values. It loads the map from the server
 * at most once per update interval, and falls back to a saved file or the bundled asset when the
 * cache is empty. A response with a higher version than the stored one replaces the cache, is
 * written to local storage and triggers onDataChanged; a cancel or failure triggers
 * onDataLoadFailed. Preferences keep the version, last load time and interval across restarts.
 */
package com.torvavel.note.diary.datahelper.manager;

import android.text.TextUtils;

import com.torvavel.note.diary.App;
import com.torvavel.note.diary.datahelper.bean.ClientConfig;
import com.torvavel.note.diary.storage.Preferences;
import com.torvavel.note.diary.utils.GsonUtil;
import com.torvavel.note.diary.utils.Util;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class InitConfigManager extends AbsDataManager {

    private static InitConfigManager sInstance = null;
    private ArrayList<IDataChange> mDataChangeListeners = new ArrayList<>();
    private LinkedTreeMap mConfigCacheMap = new LinkedTreeMap();
    /**
     * Set once a request is sent and cleared in every callback; isLoadAllowed refuses a new load
     * while it is set.
     */
    private boolean isLoading = false;

    /**
     * When true, network loads and the saved file are skipped, so only the bundled asset is read.
     */
    private boolean isTestAssetConfig = false;

    private InitConfigManager() {
        super("/horoscope/config");
    }

    public static InitConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new InitConfigManager();
        }
        return sInstance;
    }

    public void readInitConfig() {
        // Any request still in flight is cancelled before the interval check decides whether to
        // send a new one.
        cancelRequest();

        if (isLoadAllowed() && !isTestAssetConfig) {
            final long configVersion = Preferences.getLong("key_config_version", 0);
            readInitConfig(String.valueOf(configVersion), new AbsDataManager.OnDataListener() {
                @Override
                public void onDataSuccess(String jsonString) {
                    isLoading = false;
                    // The timestamp is stored on every success, even when the version is
                    // unchanged, so the next load waits a full interval.
                    Preferences.setLong("key_config_load_timestamp", System.currentTimeMillis());
                    if (!TextUtils.isEmpty(jsonString)) {
                        ClientConfig clientConfig = GsonUtil.fromJson(jsonString, ClientConfig.class);
                        // Only a newer version is applied: with 3 stored, a received 4 updates the
                        // map, while a received 3 keeps the current one.
                        if (clientConfig.configVersion > configVersion) {
                            Preferences.setLong("key_config_load_duration", clientConfig.updateDuration);
                            Preferences.setLong("key_config_version", clientConfig.configVersion);
                            if (clientConfig.config instanceof LinkedTreeMap) {
                                mConfigCacheMap.clear();
                                mConfigCacheMap = (LinkedTreeMap) clientConfig.config;
                                notifyDatasetChange();

                                // 保存到本地Config
                                String jsonData = GsonUtil.toJson(clientConfig.config);
                                saveLocalConfig(jsonData);
                            }
                        }
                    }
                }

                @Override
                public void onDataCancel(String error) {
                    isLoading = false;
                    notifyDataloadFailed(error);
                }

                @Override
                public void onDataFailed(String message) {
                    isLoading = false;
                    notifyDataloadFailed(message);
                }
            });
        }
    }

    // Allowed only when the update interval has elapsed and no request is running
    private boolean isLoadAllowed() {
        long timeStamp = Preferences.getLong("key_config_load_timestamp", 0);
        long duration = Preferences.getLong("key_config_load_duration", 300000L);
        long now = System.currentTimeMillis();
        // With the default 300000 ms, a load at time T blocks the next one until after T + 300000;
        // a server-sent updateDuration replaces that default.
        return now - timeStamp > duration && !isLoading;
    }

    private void readInitConfig(String configVersion, OnDataListener listener) {
        mParams.put("configVersion", configVersion);
        readData(mParams, listener);
        isLoading = true;
    }

    public void addListener(IDataChange l) {
        mDataChangeListeners.add(l);
    }

    private void notifyDatasetChange() {
        for (IDataChange l : mDataChangeListeners) {
            l.onDataChanged();
        }
    }

    private void notifyDataloadFailed(String message) {
        for (IDataChange l : mDataChangeListeners) {
            l.onDataLoadFailed(message);
        }
    }

    public String getConfig(String key) {
        String json = null;
        try {
            // An empty cache is filled from disk on first use; if that load finds nothing, the
            // cache stays empty and the next call tries again.
            if (mConfigCacheMap.size() <= 0) {
                LinkedTreeMap localMap = loadLocalConfig();
                if ((localMap != null) && (localMap.size() >= 0)) {
                    mConfigCacheMap = localMap;
                }
            }

            // A missing key gives null; a present value is serialized back to JSON text for the
            // caller to parse.
            if (mConfigCacheMap.get(key) != null) {
                json = GsonUtil.toJson(mConfigCacheMap.get(key));
                if (!Util.isTextEmpty(json)) {
                    return json;
                }
            }
        } catch (Exception e) {
            // Any error, such as a saved file whose top level is not an object, is logged and
            // reported, and null is returned.
            e.printStackTrace();
            CrashReport.postCatchedException(new Throwable("getConfig Exception: " + e.getMessage() + " json = " + json));
        }
        return null;
    }

    /**
     * Prefers the saved config.json, then the bundled asset when the saved one is missing, empty
     * or skipped. Gson parses a top-level object into a LinkedTreeMap, which the casts rely on.
     */
    private LinkedTreeMap loadLocalConfig() {
        LinkedTreeMap diskMap = null;
        String diskConfig = GsonUtil.loadJSONFromLocal(App.mContext, "config.json");
        if (!Util.isTextEmpty(diskConfig) && !isTestAssetConfig) {
            diskMap = (LinkedTreeMap) GsonUtil.fromJson(diskConfig, Object.class);
        }

        if (diskMap == null || diskMap.size() <= 0) {
            String assetConfig = GsonUtil.loadJSONFromAsset(App.mContext, "config.json");
            if (!Util.isTextEmpty(assetConfig)) {
                diskMap = (LinkedTreeMap) GsonUtil.fromJson(assetConfig, Object.class);
            }
        }
        return diskMap;
    }

    private void saveLocalConfig(String json) {
        if (!Util.isTextEmpty(json)) {
            GsonUtil.saveJSONToLocal(App.mContext, "config.json", json);
        }
    }

    public interface IDataChange {
        void onDataChanged();

        void onDataLoadFailed(String errorMsg);
    }
}
