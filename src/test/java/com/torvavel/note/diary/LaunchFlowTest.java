/*
 * Drives the launch path under Robolectric: the splash screen asks for the camera permission and
 * then the storage permission. On a first launch it goes to the PIN setup wizard; on later ones it
 * goes to the main screen or the lock screen, depending on the saved PIN lock. Further tests type
 * into the PIN setup and lock screens and check what they save, which error snackbar they show and
 * which screen they open. The helpers fake what the system would do: answering permission
 * requests, idling the main looper and reading snackbar text.
 */
package com.torvavel.note.diary;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torvavel.note.diary.storage.Preferences;
import com.torvavel.note.diary.utils.darSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

/** Start, PIN setup, unlock. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs main-looper tasks due within the next 200 ms of fake time, so delayed posts from the
     * screens under test also run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Extra that holds the requested permission names in the intent Android starts for a
     * permission request; answer reads it and sends it back with the results.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * Answers the splash screen's pending permission request the way the system does (through
     * the permission controller's result) and returns the permission it asked for.
     */
    private static String answer(darSplashActivity a, int result) {
        // The pending permission request appears as the next started activity, so each call
        // consumes one request in the order they were made.
        Intent request = shadowOf(a).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(NAMES);
        // There is one result per name; a single-element array matches the splash screen asking
        // for one permission at a time, as names[0] also assumes.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle();
        return names[0];
    }

    private Intent launchGranted() {
        // With both permissions already granted, the splash screen asks for nothing and goes
        // straight to its next screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        darSplashActivity a = Robolectric.buildActivity(darSplashActivity.class).setup().get();
        idle();
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksCameraThenStorageAndOpensPinSetup() {
        // The action and the from extra are checked on the started wizard, so the splash screen
        // must pass its own launch intent's data on.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("from", "notification");
        darSplashActivity a = Robolectric.buildActivity(darSplashActivity.class, launch).setup().get();
        idle();

        assertEquals(Manifest.permission.CAMERA, answer(a, PERMISSION_GRANTED));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, answer(a, PERMISSION_GRANTED));

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(darPinSetupWizardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertEquals("notification", next.getStringExtra("from"));
        assertTrue(a.isFinishing());

        // The first launch also schedules an alarm, which must fire at hour 20 local time and lie
        // in the future, whatever the current time.
        AlarmManager am = app.getSystemService(AlarmManager.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
    }

    @Test
    public void deniedPermissionsStillMoveOn() {
        darSplashActivity a = Robolectric.buildActivity(darSplashActivity.class).setup().get();
        idle();
        assertEquals(Manifest.permission.CAMERA, answer(a, PERMISSION_DENIED));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, answer(a, PERMISSION_DENIED));
        assertEquals(darPinSetupWizardActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** A splash ad closed after its screen is gone opens what the splash screen would open. */
    @Test
    public void splashAdClosedAfterTheSplashScreenKeepsTheLock() {
        Preferences.setBoolean("is_my_first_launch", false);
        new darSessionManager(app).savePinLock(true);
        // Called with no splash activity and a null argument, so the listener has to choose the
        // next screen from saved state alone.
        new darSplashActivity.SplashAdListener().onAdClosed(null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(darLockActivity.class.getName(), next.getComponent().getClassName());
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, since
        // there is no calling activity's task to join.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void laterLaunchOpensMainScreenOrLockScreen() {
        // Marks the launch as not the first, so the splash screen skips the PIN setup wizard.
        Preferences.setBoolean("is_my_first_launch", false);
        assertEquals(darSlidingDrawerActivity.class.getName(), launchGranted().getComponent().getClassName());

        new darSessionManager(app).savePinLock(true);
        assertEquals(darLockActivity.class.getName(), launchGranted().getComponent().getClassName());
    }

    private static String snackText(Activity a) {
        idle();
        // The support library's snackbar text view; null means no snackbar is showing.
        TextView t = a.findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private darPinSetupWizardActivity pinSetup(String pin, String again, int button) {
        darPinSetupWizardActivity a = Robolectric.buildActivity(darPinSetupWizardActivity.class).setup().get();
        type(a, R.id.et_pin, pin);
        type(a, R.id.et_pin_confirm, again);
        // The button picks the path: btn_set_pin validates and saves, and btn_skip saves nothing,
        // as the tests below check.
        a.findViewById(button).performClick();
        return a;
    }

    private static void assertOpensMainScreen(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(darSlidingDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingPinSavesItAndLocks() {
        darPinSetupWizardActivity a = pinSetup("4321", "4321", R.id.btn_set_pin);
        assertOpensMainScreen(a);
        darSessionManager session = new darSessionManager(app);
        assertEquals("4321", session.getPassword());
        assertTrue(session.getPinLock());
    }

    @Test
    public void skippingSavesNothing() {
        darPinSetupWizardActivity a = pinSetup("4321", "", R.id.btn_skip);
        assertOpensMainScreen(a);
        darSessionManager session = new darSessionManager(app);
        // After a skip, the saved password reads back as an empty string and the lock stays off.
        assertEquals("", session.getPassword());
        assertFalse(session.getPinLock());
    }

    @Test
    public void emptyOrMismatchedPinShowsErrorAndStays() {
        darPinSetupWizardActivity empty = pinSetup("", "", R.id.btn_set_pin);
        assertEquals(app.getString(R.string.pin_empty), snackText(empty));
        darPinSetupWizardActivity mismatch = pinSetup("1234", "1243", R.id.btn_set_pin);
        assertEquals(app.getString(R.string.pin_mismatch), snackText(mismatch));

        for (Activity a : new Activity[]{empty, mismatch}) {
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
        }
        // Neither failed attempt may turn the lock on.
        assertFalse(new darSessionManager(app).getPinLock());
    }

    @Test
    public void lockScreenOpensOnlyWithTheSavedPin() {
        darSessionManager session = new darSessionManager(app);
        session.savePassword("2580");
        session.savePinLock(true);
        darLockActivity a = Robolectric.buildActivity(darLockActivity.class).setup().get();

        // A PIN one digit off from the saved one must be refused with the pin_wrong snackbar and
        // no change of screen.
        type(a, R.id.et_lock_pin, "2581");
        a.findViewById(R.id.btn_unlock).performClick();
        assertEquals(app.getString(R.string.pin_wrong), snackText(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        type(a, R.id.et_lock_pin, "2580");
        a.findViewById(R.id.btn_unlock).performClick();
        assertOpensMainScreen(a);
    }
}
