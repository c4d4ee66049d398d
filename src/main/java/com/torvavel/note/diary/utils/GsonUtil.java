/*
 * Converts between objects and JSON with a single Gson instance, and reads or writes JSON text as
 * UTF-8. Both load methods return null on any read failure as well as on a missing source.
 * saveJSONToLocal prints its failure and returns normally.
 */
package com.torvavel.note.diary.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * One shared Gson, and JSON text read from the assets or kept in the app's files folder.
 */
public class GsonUtil {
    /**
     * One Gson serves every call; Gson keeps no per-call state and may be shared across threads.
     */
    private static final Gson sGson = new Gson();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static Gson getInstance() {
        return sGson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return sGson.fromJson(json, classOfT);
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    /**
     * Returns null when the asset is missing.
     */
    public static String loadJSONFromAsset(Context context, String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null when the file is missing in the files folder.
     */
    public static String loadJSONFromLocal(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveJSONToLocal(Context context, String name, String json) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            // The stream is opened without append, so any earlier file of that name is replaced,
            // and try-with-resources closes it even when the write fails.
            out.write(json.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are collected, keeps a multi-byte UTF-8 character
            // intact even when it straddles two 4096-byte reads.
            return new String(out.toByteArray(), UTF_8);
        } finally {
            // read owns the stream it is given and closes it, so neither caller closes its own.
            in.close();
        }
    }
}
