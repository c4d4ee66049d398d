package com.socks.library;

import android.util.Log;

/**
 * Stand-in for KLog (com.socks.library), written for this project: the static log calls the app
 * makes, written to android.util.Log at the matching level ('a' at assert level). Without a tag
 * the default tag is used; a Throwable is written with its stack trace.
 */
public final class KLog {

    public static final String DEFAULT_TAG = "KLog";

    private KLog() {
    }

    public static void d() {
        log(Log.DEBUG, DEFAULT_TAG, caller());
    }

    public static void d(Object msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String tag, Object... objects) {
        log(Log.DEBUG, tag, objects);
    }

    public static void i() {
        log(Log.INFO, DEFAULT_TAG, caller());
    }

    public static void i(Object msg) {
        log(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, Object... objects) {
        log(Log.INFO, tag, objects);
    }

    public static void w() {
        log(Log.WARN, DEFAULT_TAG, caller());
    }

    public static void w(Object msg) {
        log(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void w(String tag, Object... objects) {
        log(Log.WARN, tag, objects);
    }

    public static void e() {
        log(Log.ERROR, DEFAULT_TAG, caller());
    }

    public static void e(Object msg) {
        log(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object... objects) {
        log(Log.ERROR, tag, objects);
    }

    public static void a() {
        log(Log.ASSERT, DEFAULT_TAG, caller());
    }

    public static void a(Object msg) {
        log(Log.ASSERT, DEFAULT_TAG, msg);
    }

    public static void a(String tag, Object... objects) {
        log(Log.ASSERT, tag, objects);
    }

    /** The objects are joined with a space; a Throwable gives its stack trace. */
    private static void log(int priority, String tag, Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, sb.toString());
    }

    /** For the no-argument calls: where KLog was called from. */
    private static String caller() {
        StackTraceElement e = new Throwable().getStackTrace()[2];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }
}
