/*
 * Shortcut for findViewById that casts the result to the caller's view type.
 */
package com.torvavel.note.diary.utils;

import android.app.Activity;
import android.view.View;

public class V
{
    public final static String TAG = V.class.getSimpleName();

    public static <T extends View> T get(View parent, int id)
    {
        // Unchecked cast: a wrong target type fails with ClassCastException where the caller
        // assigns the result.
        return (T) parent.findViewById(id);
    }
    public static <T extends View> T get(Activity activity, int id)
    {
        return (T) activity.findViewById(id);
    }
}
