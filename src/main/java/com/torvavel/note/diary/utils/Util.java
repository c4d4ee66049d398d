/*
 * Small view helpers: a text-emptiness test that also treats the literal text "null" as empty, and
 * a lookup of the Activity behind a View.
 */
package com.torvavel.note.diary.utils;

import android.app.Activity;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

public class Util
{
    public static boolean isTextEmpty(String string)
    {
        if(TextUtils.isEmpty(string) || string.equals("null"))
            return true;
        else
            return false;
    }

    public static Activity getActivityFromView(View view) {
        Activity activity = null;
        // Checks the view's own context first, then one ContextWrapper base context; returns null
        // if neither is an Activity.
        if (view.getContext() instanceof Activity)
            activity = (Activity) view.getContext();
        else if(((ContextWrapper) view.getContext()).getBaseContext() instanceof Activity)
            activity = (Activity) ((ContextWrapper) view.getContext()).getBaseContext();
        return activity;
    }


}
