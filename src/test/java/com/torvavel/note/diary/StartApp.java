package com.torvavel.note.diary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way Android starts it: the Application (App) from the
 * manifest, then the launcher activity. Runtime permissions are granted as a user would, and each
 * screen the app opens by itself is followed and printed with the texts it shows. Not a test: run
 * it with `mvn test -Dtest=StartApp` (the README's start command); `-Dtap=Skip` taps that button
 * when a screen waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -Dtap=Skip,... : the button texts a user taps, one each time a screen waits.
        Iterator<String> taps = Arrays.asList(System.getProperty("tap", "").split(",")).stream()
                .filter(t -> !t.isEmpty()).iterator();
        for (int screens = 0; next != null && screens < 10; screens++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            grantAskedPermissions(activity);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Screen: " + type.getSimpleName() + (next.getAction() == null ? "" : " (action " + next.getAction() + ")"));
            printTexts(activity.getWindow().getDecorView());
            next = nextScreen(activity);
            if (next == null && taps.hasNext()) {
                String text = taps.next();
                System.out.println("Tap: " + text);
                tap(activity.getWindow().getDecorView(), text);
                shadowOf(Looper.getMainLooper()).idle();
                next = nextScreen(activity);
            }
        }
        System.out.println("== The last screen waits for the user.");
    }

    /** The next activity of the app that this one started; the system's permission screens are skipped. */
    private static Intent nextScreen(Activity activity) {
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started;
    }

    private static void grantAskedPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        while (shadow.getLastRequestedPermission() != null && shadow.getLastRequestedPermission() != answered) {
            answered = shadow.getLastRequestedPermission();
            System.out.println("Permission asked and granted: " + Arrays.toString(answered.requestedPermissions));
            shadowOf(activity.getApplication()).grantPermissions(answered.requestedPermissions);
            int[] results = new int[answered.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // The answer comes back the way the system's permission screen sends it.
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", answered.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            shadow.internalCallDispatchActivityResult("@android:requestPermissions:", answered.requestCode, Activity.RESULT_OK, answer);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("   " + view.getClass().getSimpleName() + " (hint): " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
