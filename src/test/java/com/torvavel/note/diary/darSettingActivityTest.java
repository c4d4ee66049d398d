/*
 * Robolectric tests that drive the settings screen and check two things: its controls show the
 * values stored in the session, and changes made on it are what other screens then use. Those
 * screens are the notes pager's text size, the curtain's header date, the evening reminder
 * broadcast and the splash screen's choice of the lock screen. Each step builds an activity
 * through an ActivityController and idles the main looper so posted work has run. It tears the
 * activity down before the next one is built, so later screens can only see what was saved.
 */
package com.torvavel.note.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.torvavel.note.diary.daradapter.darDisplayNotesPagerAdapter;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.notification.EveningReminderTest;
import com.torvavel.note.diary.storage.Preferences;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Settings: each control shows the saved value, and a change on the screen is what the
 * code that reads it then uses.
 */
@RunWith(RobolectricTestRunner.class)
public class darSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Seeds values before an activity is built and reads them back afterwards, so assertions check
     * what the screen stored and not only what it displays.
     */
    private final darSessionManager session = new darSessionManager(app);

    /**
     * The cast is unchecked: the caller's variable type picks T, and an id whose view has another
     * type fails with ClassCastException at the assignment.
     */
    private static <T extends View> T find(ActivityController<?> c, int id) {
        return (T) c.get().findViewById(id);
    }

    @Test
    public void fontDateAndReminderChangesReachThePagerTheCurtainAndTheReceiver() {
        // Saved before setup so that creating the screen has to load these values into the
        // spinners.
        session.saveFontSize(24);
        session.saveDateFormat(darGlobal.custom_sdf4);
        ActivityController<darSettingActivity> settings = Robolectric.buildActivity(darSettingActivity.class).setup();
        // Runs posted tasks so spinner selections and their listeners have settled before anything
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner font = find(settings, R.id.spFontSize);
        Spinner date = find(settings, R.id.spDateFormat);
        Switch evening = find(settings, R.id.swEveningReminder);
        assertEquals("24", font.getSelectedItem());
        // The date spinner lists today's date in each format, so the expected item is built with
        // custom_sdf4 at test time rather than written as a fixed string.
        assertEquals(darGlobal.getCurrentDate(darGlobal.custom_sdf4), date.getSelectedItem());
        // Nothing in this test saves either switch, so these show the reminder starting on and the
        // PIN lock starting off.
        assertTrue(evening.isChecked());
        assertFalse(((Switch) find(settings, R.id.swPinLock)).isChecked());
        assertEquals(24, session.getFontSize());

        // Position 7 in the font list must read "28" (checked below), and date position 2 is the
        // format the curtain check expects (custom_sdf2); the click turns the reminder off.
        font.setSelection(7);
        date.setSelection(2);
        evening.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("28", font.getSelectedItem());
        // The settings screen is destroyed here, so every check after this one reads only what it
        // saved.
        settings.pause().stop().destroy();

        // The pager writes its text in the chosen size.
        darNotesMaster note = new darNotesMaster();
        note.setNotesCreatedDate(darGlobal.getformatDateTimeInMilliseconds(2024, 2, 15));
        note.setImageMasterArrayList(new ArrayList<>());
        ArrayList<darNotesMaster> notes = new ArrayList<>();
        notes.add(note);
        View page = new darDisplayNotesPagerAdapter(app, notes).instantiateItem(new FrameLayout(app), 0);
        // getTextSize reports pixels, so 28 sp is converted with the test display's metrics; the
        // 0.01 delta absorbs float rounding.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, app.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) page.findViewById(R.id.display_pager_tv_description)).getTextSize(), 0.01);

        // The curtain writes the date in the chosen format (custom_sdf2).
        String id = darCurtainActivityTest.insertNote(app, "Rain", null, null);
        ActivityController<darCurtainActivity> curtain = Robolectric.buildActivity(darCurtainActivity.class,
                new Intent(app, darCurtainActivity.class).putExtra("NOTES_ID", id)).setup();
        // The first curtain row's header date must equal the note's date formatted with
        // custom_sdf2, the format picked at position 2 above.
        assertEquals(darCurtainActivityTest.march15(darGlobal.custom_sdf2),
                darCurtainActivityTest.text(darCurtainActivityTest.curtainRow(curtain.get(), 0), R.id.tvHeaderDate));
        curtain.pause().stop().destroy();

        // With the reminder off, the evening alarm shows nothing.
        assertEquals(0, App.getActivityCount());
        // setPackage limits the implicit broadcast to this app's receivers.
        app.sendBroadcast(new Intent("android.media.action.DISPLAY_NIGHT_NOTIFICATION").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(EveningReminderTest.floatWindowStart(app));
    }

    @Test
    public void pinLockOnNeedsAPinAndThenTheSplashGoesToTheLockScreen() {
        ActivityController<darSettingActivity> settings = Robolectric.buildActivity(darSettingActivity.class).setup();
        Switch pin = find(settings, R.id.swPinLock);

        // Turning the switch on opens a PIN dialog; an empty answer leaves both the switch and the
        // stored flag off and shows the empty-PIN toast.
        pin.performClick();
        answerPinDialog("");
        assertFalse(pin.isChecked());
        assertFalse(session.getPinLock());
        assertEquals(app.getString(R.string.setting_pin_empty), ShadowToast.getTextOfLatestToast());

        pin.performClick();
        // A non-empty PIN turns the lock on and is stored as the password.
        answerPinDialog("4321");
        assertTrue(pin.isChecked());
        assertTrue(session.getPinLock());
        assertEquals("4321", session.getPassword());
        settings.pause().stop().destroy();
        // A fresh settings screen must read the stored flag back into the switch.
        settings = Robolectric.buildActivity(darSettingActivity.class).setup();
        assertTrue(((Switch) find(settings, R.id.swPinLock)).isChecked());
        settings.pause().stop().destroy();

        // Granting these permissions and marking the first launch as done lets the test see which
        // screen the splash starts next while the PIN lock is on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Preferences.setBoolean("is_my_first_launch", false);
        ActivityController<darSplashActivity> splash = Robolectric.buildActivity(darSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(darLockActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        splash.pause().stop().destroy();
    }

    /**
     * Takes the most recent dialog, fills the first EditText in its view tree and presses the
     * positive button. The idle that follows lets the click's effects land before the caller
     * asserts; a dialog of any other AlertDialog class fails the cast.
     */
    private static void answerPinDialog(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first EditText in child order, or null when the tree has
     * none, in which case answerPinDialog throws NullPointerException on setText.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
