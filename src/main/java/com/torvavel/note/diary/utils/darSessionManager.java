/*
 * Stores the app's settings and search history in one private SharedPreferences file named by the
 * app_name string. Each setter writes through the shared editor and commits at once, and each
 * getter reads with a fixed default. The preferences and editor fields are static, so a
 * constructor call must come before the static search-history methods, and every new instance
 * replaces both for all callers.
 */
package com.torvavel.note.diary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.torvavel.note.diary.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class darSessionManager extends Activity {
    Context context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    static SharedPreferences pref;
    public static SharedPreferences.Editor editor;

    public darSessionManager(Context context) {
        this.context = context;
        // Renaming the app_name string changes which preferences file is opened, leaving earlier
        // values unread.
        pref = context.getSharedPreferences(context.getString(R.string.app_name), PRIVATE_MODE);
        editor = pref.edit();
    }

    public void saveIsNewUser(boolean value) {
        editor.putBoolean("isNewUser", value);
        // commit writes synchronously and returns only after the file is saved.
        editor.commit();
    }

    public boolean isNewUser() {
        return pref.getBoolean("isNewUser", true);
    }

    public void saveFontSize(int value) {
        editor.putInt("fontSize", value);
        editor.commit();
    }

    public int getFontSize() {
        return pref.getInt("fontSize", 20);
    }


    public void savePinLock(boolean value) {
        editor.putBoolean("pinLock", value);
        editor.commit();
    }

    public boolean getPinLock() {
        return pref.getBoolean("pinLock", false);
    }


    public void saveDateFormat(String value) {
        editor.putString("dateFormat", value);
        editor.commit();
    }

    public String getDateFormat() {
        // Defaults to the "dd MMMM yyyy" pattern from darGlobal.
        return pref.getString("dateFormat", darGlobal.displayformatDate);
    }

    public void savePassword(String value) {
        editor.putString("password", value);
        editor.commit();
    }

    public String getPassword() {
        return pref.getString("password", "");
    }


    public void saveSortByDate(int value) {
        editor.putInt("sort_by_date", value);
        editor.commit();
    }

    public int getSortByDate() {
        return pref.getInt("sort_by_date", 0);
    }

    public void saveSortType(int value) {
        editor.putInt("sort_type", value);
        editor.commit();
    }

    public int getSortType() {
        return pref.getInt("sort_type", 0);
    }

    /**
     * With sort_by_date 1 and sort_type 2 the result is "12".
     */
    public String getSortingType() {
        // sort-by-date value followed by sort-type value, as one string
        return pref.getInt("sort_by_date", 0) + "" + pref.getInt("sort_type", 0);
    }


    public static void save_SearchedHistory(ArrayList<String> searchHistoryList) {
        Gson gson = new Gson();
        // The whole list is kept as one JSON array string under the searchHistory key.
        String json = gson.toJson(searchHistoryList);
        editor.putString("searchHistory", json);
        editor.commit();
    }


    public static ArrayList<String> get_SearchedHistory(Context context) {
        Gson gson = new Gson();
        String json = pref.getString("searchHistory", "");
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // With nothing saved the JSON is empty and Gson returns null, so callers must check for
        // null.
        return gson.fromJson(json, type);
    }


    public int getScreenWidth(Context c) {
        Point size = new Point();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        int measuredWidth;
        // API 13 and later use Display.getSize; older versions fall back to Display.getWidth; both
        // give the width in pixels.
        if (Build.VERSION.SDK_INT >= 13) {
            wm.getDefaultDisplay().getSize(size);


            measuredWidth = size.x;

        } else {
            Display d = wm.getDefaultDisplay();
            measuredWidth = d.getWidth();

        }
        return measuredWidth;
    }

}
