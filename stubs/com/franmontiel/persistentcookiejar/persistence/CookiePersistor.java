package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Stand-in for PersistentCookieJar's CookiePersistor (com.franmontiel.persistentcookiejar),
 * written for this project: where a jar keeps its persistent cookies across restarts.
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /** Saves the cookies; each replaces a saved one with the same name, domain and path. */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
