/*
 * Drives the screens that display a stored entry. insertNote writes rows straight into the
 * database in the editor's column layout, picture makes image bytes of a known size, and
 * curtainRow forces a tall layout so each RecyclerView row exists before it is read. The first
 * test goes from the main list to the curtain, checks every row, follows the edit action and
 * checks that the curtain reloads after a restart. The second builds notes in memory and drives
 * the pager adapter and the full-screen picture dialog from a plain host activity.
 */
package com.torvavel.note.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.note.diary.daradapter.darDisplayNotesPagerAdapter;
import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darNotesImageMaster;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.utils.EmojiHelper;
import com.torvavel.note.diary.utils.darGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Reading an entry: the curtain screen, its edit action, and the notes pager with its picture
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class darCurtainActivityTest {

    /**
     * Code point stored in notes_feeling_emoji; the header is expected to show EmojiHelper's
     * string for it.
     */
    static final int EMOJI = 0x1F60D;

    /**
     * Stores a note dated 15 March 2024 the way the editor does (its columns) and returns its id.
     */
    static String insertNote(Context context, String description, String question, String answer, byte[]... pictures) {
        // Each call writes one note with a fresh random id, so repeated calls never clash on
        // notes_id.
        darNotesData db = new darNotesData(context);
        String id = UUID.randomUUID().toString();
        // Month 2 is March because these helpers take a zero-based month; week, month and year
        // columns are all derived from this one formatted date, as the editor derives them.
        String formatted = darGlobal.getformatDateTime(2024, 2, 15);
        ContentValues v = new ContentValues();
        v.put("notes_id", id);
        v.put("notes_week", darGlobal.getWeekStartEndDate(formatted));
        v.put("notes_month", darGlobal.getMonth(formatted));
        v.put("notes_year", darGlobal.getYear(formatted));
        v.put("notes_title", "Trip");
        v.put("notes_description", description);
        v.put("notes_created_date", darGlobal.getformatDateTimeInMilliseconds(2024, 2, 15));
        v.put("notes_updated_date", darGlobal.getformatDateTimeInMilliseconds(2024, 2, 15));
        v.put("notes_feeling_emoji", EMOJI);
        db.insertData("notes_Master", v);
        // One image_Master row per picture, each tied to the note by notes_id; with no pictures
        // none is written.
        for (byte[] picture : pictures) {
            ContentValues image = new ContentValues();
            image.put("image_id", UUID.randomUUID().toString());
            image.put("notes_id", id);
            image.put("notes_image", picture);
            db.insertData("image_Master", image);
        }
        // A null question writes no questions_Master row, and the answer is then ignored.
        if (question != null) {
            ContentValues qa = new ContentValues();
            qa.put("question_id", UUID.randomUUID().toString());
            qa.put("notes_id", id);
            qa.put("question_desc", question);
            qa.put("answer_desc", answer);
            db.insertData("questions_Master", qa);
        }
        return id;
    }

    static byte[] picture(int width, int height, int color) {
        // A solid-colour bitmap of the given size turned into stored bytes; the size is what later
        // row-height checks depend on.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return darGlobal.convertBitmapToByte(bitmap);
    }

    /**
     * The curtain's row at position, with the list laid out tall enough to hold every row.
     */
    static View curtainRow(Activity curtain, int position) {
        RecyclerView rv = (RecyclerView) curtain.findViewById(R.id.rvCurtain);
        // An exact 480 by 20000 measure and layout makes RecyclerView bind every row; rows it has
        // not laid out have no view holder and the lookup below would give null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String march15(String pattern) {
        // Expected text is formatted from the same stored milliseconds, so it follows the default
        // locale and time zone of the run.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(darGlobal.getformatDateTimeInMilliseconds(2024, 2, 15))));
    }

    @Test
    public void j10_noteOpenedFromTheListShowsDateEmojiTextPicturesAndAnswer() {
        Context app = RuntimeEnvironment.getApplication();
        String id = insertNote(app, "A long walk", "What made you smile?", "The sea", picture(40, 20, Color.RED), picture(30, 60, Color.BLUE));

        // AsyncTasks run inline, so the main list is filled before its first item is clicked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<darSlidingDrawerActivity> mainController = Robolectric.buildActivity(darSlidingDrawerActivity.class).setup();
        darSlidingDrawerActivity main = mainController.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.lv_notes);
        // Position 0 is the only note inserted above; the click needs no view.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(darCurtainActivity.class.getName(), open.getComponent().getClassName());
        // The curtain receives the note id under the extra NOTES_ID.
        assertEquals(id, open.getStringExtra("NOTES_ID"));

        ActivityController<darCurtainActivity> controller = Robolectric.buildActivity(darCurtainActivity.class, open).setup();
        darCurtainActivity curtain = controller.get();
        RecyclerView rv = (RecyclerView) curtain.findViewById(R.id.rvCurtain);
        // header, description, two pictures, the question
        assertEquals(5, rv.getAdapter().getItemCount());
        // Header row: display date, short weekday name and the emoji.
        View header = curtainRow(curtain, 0);
        assertEquals(march15(darGlobal.displayformatDate), text(header, R.id.tvHeaderDate));
        assertEquals(march15("EEE"), text(header, R.id.tvHeaderDay));
        assertEquals(EmojiHelper.getEmojiStringByUnicode(EMOJI), text(header, R.id.tvHeaderEmoji));
        assertEquals("A long walk", text(curtainRow(curtain, 1), R.id.tvDescriptionOrAnswer));
        // Picture rows take the full display width; a 480 px display would give 240 for the 40 by
        // 20 picture and 960 for the 30 by 60 one.
        int width = curtain.getWindowManager().getDefaultDisplay().getWidth();
        ImageView first = (ImageView) curtainRow(curtain, 2).findViewById(R.id.ivImage);
        ImageView second = (ImageView) curtainRow(curtain, 3).findViewById(R.id.ivImage);
        // each picture row is sized from its own picture: full width, height by its aspect ratio
        assertEquals(width, first.getLayoutParams().width);
        assertEquals(Math.round(width * 20f / 40f), first.getLayoutParams().height);
        assertEquals(Math.round(width * 60f / 30f), second.getLayoutParams().height);
        // The last row holds the question and its answer.
        View qa = curtainRow(curtain, 4);
        assertEquals("What made you smile?", text(qa, R.id.tvQuestion));
        assertEquals("The sea", text(qa, R.id.tvDescriptionOrAnswer));

        // The edit action opens the wizard for this note; back on the curtain the edit shows.
        shadowOf(curtain).clickMenuItem(R.id.menu_curtain_edit);
        // The edit action starts the wizard with start_aim 1 and the same NOTES_ID.
        Intent edit = shadowOf(curtain).getNextStartedActivity();
        assertEquals(darDiaryEditWizardActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("start_aim", -1));
        assertEquals(id, edit.getStringExtra("NOTES_ID"));
        // The row is changed directly in the database, standing for a save made in the wizard.
        ContentValues changed = new ContentValues();
        changed.put("notes_description", "A longer walk");
        new darNotesData(app).updateRowData("notes_Master", changed, "notes_id = ?", new String[]{id});
        // Returning through restart and resume makes the curtain read the note again, so row 1
        // shows the new description.
        controller.pause().stop().restart().start().resume();
        assertEquals("A longer walk", text(curtainRow(curtain, 1), R.id.tvDescriptionOrAnswer));
        // Both activities are torn down so nothing stays open for the next test.
        controller.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }

    @Test
    public void j14_pagerShowsAPagePerNoteAndAPictureTapOpensItFullScreen() {
        // A bare Activity hosts the pager, so the adapter is tested apart from the app's screens.
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostController.get();
        ArrayList<darNotesMaster> notes = new ArrayList<>();
        // Note i is dated 15+i March and holds i+1 pictures, picture p being 10+p px wide and 50
        // px high.
        for (int i = 0; i < 2; i++) {
            darNotesMaster note = new darNotesMaster();
            note.setNotesCreatedDate(darGlobal.getformatDateTimeInMilliseconds(2024, 2, 15 + i));
            note.setNotesDescription("Note " + i);
            ArrayList<darNotesImageMaster> images = new ArrayList<>();
            for (int p = 0; p <= i; p++) {
                darNotesImageMaster image = new darNotesImageMaster();
                image.setEventImage(picture(10 + p, 50, Color.GREEN));
                images.add(image);
            }
            note.setImageMasterArrayList(images);
            notes.add(note);
        }
        // The pager needs an id before it is put on screen.
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new darDisplayNotesPagerAdapter(host, notes));
        shadowOf(Looper.getMainLooper()).idle();

        // With two notes both pages exist at once, since ViewPager keeps the neighbouring page
        // built.
        assertEquals(2, pager.getChildCount());
        String imageS = host.getString(R.string.image_s);
        for (int i = 0; i < 2; i++) {
            View page = pager.getChildAt(i);
            assertEquals(new SimpleDateFormat(darGlobal.displayformatDate).format(new Date(Long.parseLong(notes.get(i).getNotesCreatedDate()))),
                    text(page, R.id.display_pager_tv_date));
            assertEquals("Note " + i, text(page, R.id.display_pager_tv_description));
            // The count label is the image_s string, a space and the number of pictures.
            assertEquals(imageS + " " + (i + 1), text(page, R.id.display_pager_tv_imageCount));
            assertEquals(i + 1, ((LinearLayout) page.findViewById(R.id.display_pager_lnr_imageList)).getChildCount());
        }

        // Tap the second picture of the second note.
        LinearLayout strip = (LinearLayout) pager.getChildAt(1).findViewById(R.id.display_pager_lnr_imageList);
        strip.getChildAt(1).findViewById(R.id.iviDaynotesDetailsImageItem).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(darImagesDialog.class.getName(), open.getComponent().getClassName());
        // The dialog gets its picture through the static darImagesDialog.bitmap, not through the
        // intent, so the width of 11 proves which picture was passed.
        assertEquals(11, darImagesDialog.bitmap.getWidth());

        ActivityController<darImagesDialog> dialogController = Robolectric.buildActivity(darImagesDialog.class, open).setup();
        darImagesDialog dialog = dialogController.get();
        ImageView full = (ImageView) dialog.findViewById(R.id.ivImagesDialog);
        // The dialog shows that same bitmap object, and a tap on it finishes the dialog.
        assertSame(darImagesDialog.bitmap, ((BitmapDrawable) full.getDrawable()).getBitmap());
        full.performClick();
        assertTrue(dialog.isFinishing());
        dialogController.pause().stop().destroy();
        hostController.pause().stop().destroy();
    }
}
