package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * Stand-in for PersistentCookieJar's CookieCache (com.franmontiel.persistentcookiejar), written
 * for this project: the cookies a jar holds in memory. Its iterator supports remove().
 */
public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies; each replaces a held one with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);
}
