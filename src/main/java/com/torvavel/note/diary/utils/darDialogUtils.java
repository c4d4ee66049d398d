/*
 * Creates and shows a title-less dialog holding only a spinner, and later dismisses it only if it
 * exists and is still showing.
 */
package com.torvavel.note.diary.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The small progress dialog shown while the notes load.
 */
public class darDialogUtils {

    public static Dialog displayProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back press and outside taps can't close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
