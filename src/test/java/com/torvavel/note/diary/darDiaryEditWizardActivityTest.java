/*
 * Drives the entry editor with its question picker and answer screen, then reads the four tables
 * back through darNotesData. Robolectric only records started activities, so each sub-screen is
 * built from the recorded intent and its result is handed back by hand with receiveResult.
 * start_aim 0 opens an empty entry and 1 edits the note named by NOTES_ID; insertNote and
 * insertQuestion seed a 1 January 2020 note for the editing tests. The editor's fields live inside
 * the rows of its RecyclerView, so find and questionRow force a layout before each lookup.
 */
package com.torvavel.note.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.darmodel.darQAMaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Writing and editing an entry: the editor, the questionnaire and the answer screen, and the
 * empty-entry rule.
 */
@RunWith(RobolectricTestRunner.class)
public class darDiaryEditWizardActivityTest {

    /**
     * Used both to seed rows and to read back what the editor saved.
     */
    private darNotesData db;

    @Before
    public void setUp() {
        // The main list loads in AsyncTasks; run them at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new darNotesData(App.mContext);
    }

    @Test
    public void j7_newEntryIsStoredInAllFourTablesAndListed() throws Exception {
        // The editor is reached through the main screen's add button, and is then built from the
        // intent that button started.
        ActivityController<darSlidingDrawerActivity> main = Robolectric.buildActivity(darSlidingDrawerActivity.class).setup();
        main.get().findViewById(R.id.fab_add).performClick();
        Intent start = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(darDiaryEditWizardActivity.class.getName(), start.getComponent().getClassName());
        darDiaryEditWizardActivity editor = Robolectric.buildActivity(darDiaryEditWizardActivity.class, start).setup().get();

        // Date picked through the dialog: 17 May 2023. The second emoji button is chosen next, and
        // the saved emoji is later expected to be 0x1F60D.
        find(editor, R.id.tv_editor_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2023, Calendar.MAY, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((RadioGroup) find(editor, R.id.rg_editor_emoji)).getChildAt(1).performClick();
        ((EditText) find(editor, R.id.et_editor_title)).setText("Beach day");
        ((EditText) find(editor, R.id.et_editor_description)).setText("Sun and sand");

        // Adding a picture asks for ACTION_PICK; the answer is a file uri of an 8 by 8 PNG in the
        // cache directory.
        find(editor, R.id.btn_editor_add_picture).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("beach.png"))));
        // The thumbnail is filled asynchronously, so the helper waits for it.
        assertThumbnailDrawn((LinearLayout) find(editor, R.id.ll_editor_pictures));

        // The picker's answer comes back as the extra question_selected.
        find(editor, R.id.btn_editor_add_question).performClick();
        IntentForResult select = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(darQuestionSelectActivity.class.getName(), select.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("question_selected", "What made you smile?"));

        // The answer screen, with a picture picked as a gallery content uri.
        questionRow(editor, 1).findViewById(R.id.tv_question_item).performClick();
        // Tapping the question text starts the answer screen for result with request code 4096.
        IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(4096, edit.requestCode);
        darEditAnswerActivity answer = Robolectric.buildActivity(darEditAnswerActivity.class, edit.intent).setup().get();
        ((EditText) answer.findViewById(R.id.et_answer)).setText("The waves");
        answer.findViewById(R.id.btn_answer_add_picture).performClick();
        // Inserting into MediaStore gives a content uri; its DATA column names the file path
        // behind it, and the PNG is written there so the answer screen can read the picture.
        ContentValues gallery = new ContentValues();
        gallery.put(MediaStore.Images.Media.DISPLAY_NAME, "waves.png");
        gallery.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri media = answer.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery);
        // The gallery's file, where the media store keeps it.
        Cursor row = answer.getContentResolver().query(media, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File waves = new File(row.getString(0));
        row.close();
        waves.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(waves)) {
            png(out);
        }
        // The gallery result goes to the answer screen's own pending pick request.
        shadowOf(answer).receiveResult(shadowOf(answer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(media));
        assertThumbnailDrawn((LinearLayout) answer.findViewById(R.id.ll_answer_pictures));
        // Saving the answer sets its result code and intent, which are forwarded to the editor
        // under the request that opened the answer screen.
        shadowOf(answer).clickMenuItem(R.id.action_editor_save);
        shadowOf(editor).receiveResult(edit.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());

        // Saving in the editor stores everything and finishes it.
        shadowOf(editor).clickMenuItem(R.id.action_editor_save);
        assertTrue(editor.isFinishing());

        // Exactly one note row, with the typed texts, the second emoji and week, month and year
        // strings derived from 17 May 2023 (a Wednesday, so its week runs Sunday 14 to Saturday
        // 20).
        Cursor c = db.getNotesSortData("notes_Master", "notes_created_date", "DESC");
        assertEquals(1, c.getCount());
        String id = c.getString(c.getColumnIndex("notes_id"));
        assertEquals("Beach day", c.getString(c.getColumnIndex("notes_title")));
        assertEquals("Sun and sand", c.getString(c.getColumnIndex("notes_description")));
        assertEquals(0x1F60D, c.getInt(c.getColumnIndex("notes_feeling_emoji")));
        assertEquals("May 14, 2023 - May 20, 2023", c.getString(c.getColumnIndex("notes_week")));
        assertEquals("May 2023", c.getString(c.getColumnIndex("notes_month")));
        assertEquals("2023", c.getString(c.getColumnIndex("notes_year")));
        // notes_created_date holds milliseconds as a string; read in the default time zone it
        // falls on the 17th.
        Calendar created = Calendar.getInstance();
        created.setTimeInMillis(Long.parseLong(c.getString(c.getColumnIndex("notes_created_date"))));
        assertEquals(17, created.get(Calendar.DAY_OF_MONTH));
        c.close();
        // One note picture, and one question row whose answer picture is stored apart from the
        // note's pictures.
        assertEquals(1, db.getNotesImages(id).size());
        assertNotNull(db.getNotesImages(id).get(0).getEventImage());
        ArrayList<darQAMaster> qa = db.getQAMasterList(id);
        assertEquals(1, qa.size());
        assertEquals("What made you smile?", qa.get(0).getQuestion());
        assertEquals("The waves", qa.get(0).getAnswer());
        assertEquals(1, qa.get(0).getImageMasterArrayList().size());

        // Pausing and resuming makes the main screen reload; idling delivers the posted results so
        // the list shows the new note.
        main.pause().resume();
        idle();
        ListView list = (ListView) main.get().findViewById(R.id.lv_notes);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Beach day", ((darNotesMaster) list.getAdapter().getItem(0)).getNotesTitle());
    }

    @Test
    public void j8_pickingAQuestionReturnsItToTheEditor() {
        darDiaryEditWizardActivity editor = newEditor();
        find(editor, R.id.btn_editor_add_question).performClick();
        IntentForResult select = shadowOf(editor).getNextStartedActivityForResult();
        darQuestionSelectActivity questions = Robolectric.buildActivity(darQuestionSelectActivity.class, select.intent).setup().get();

        // All eight question groups are expanded when the screen opens.
        ExpandableListView list = (ExpandableListView) questions.findViewById(R.id.evQuestionair);
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < 8; i++) {
            assertTrue(list.isGroupExpanded(i));
        }
        // Without a layout the list has no child views; child 0 is the header of group 0 and child
        // 1 its first question.
        layout(list);
        TextView child = (TextView) list.getChildAt(1).findViewById(R.id.tv_question_child);
        assertEquals("What are you grateful for today?", child.getText().toString());
        child.performClick();

        // A tap on a question finishes the picker with RESULT_OK and the question text as a
        // CharSequence extra.
        assertTrue(questions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
        Intent result = shadowOf(questions).getResultIntent();
        assertEquals("What are you grateful for today?", result.getCharSequenceExtra("question_selected").toString());
        shadowOf(editor).receiveResult(select.intent, Activity.RESULT_OK, result);
        // Position 1 of the editor's list holds the first question row.
        assertEquals("What are you grateful for today?", ((TextView) questionRow(editor, 1).findViewById(R.id.tv_question_item)).getText().toString());
    }

    @Test
    public void j9_editedAnswerComesBackIntoTheEditorAndIsSaved() {
        // Seed note n9 with one question, its answer and one answer picture.
        String id = insertNote("n9", "1000");
        insertQuestion(id, "q9", "What did you learn?", "Nothing yet");
        darDiaryEditWizardActivity editor = editEditor(id);

        // Back from the answer screen changes nothing.
        questionRow(editor, 1).findViewById(R.id.tv_answer_item).performClick();
        // Tapping the answer text opens the answer screen for question_index 0, the first
        // question.
        IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(0, edit.intent.getIntExtra("question_index", -1));
        ActivityController<darEditAnswerActivity> first = Robolectric.buildActivity(darEditAnswerActivity.class, edit.intent).setup();
        assertEquals("What did you learn?", ((TextView) first.get().findViewById(R.id.tv_answer_question)).getText().toString());
        assertEquals("Nothing yet", ((EditText) first.get().findViewById(R.id.et_answer)).getText().toString());
        ((EditText) first.get().findViewById(R.id.et_answer)).setText("discarded");
        // Back ends with RESULT_CANCELED; handed to the editor, it leaves the old answer in place.
        first.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first.get()).getResultCode());
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_CANCELED, shadowOf(first.get()).getResultIntent());
        assertEquals("Nothing yet", answerText(editor));

        questionRow(editor, 1).findViewById(R.id.tv_answer_item).performClick();
        edit = shadowOf(editor).getNextStartedActivityForResult();
        darEditAnswerActivity second = Robolectric.buildActivity(darEditAnswerActivity.class, edit.intent).setup().get();
        ((EditText) second.findViewById(R.id.et_answer)).setText("To ask better questions");
        // Saving on the answer screen returns RESULT_OK with the new text.
        shadowOf(second).clickMenuItem(R.id.action_editor_save);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertEquals("To ask better questions", answerText(editor));

        // The save keeps one question row and its one picture, with only the answer replaced.
        shadowOf(editor).clickMenuItem(R.id.action_editor_save);
        ArrayList<darQAMaster> qa = db.getQAMasterList(id);
        assertEquals(1, qa.size());
        assertEquals("To ask better questions", qa.get(0).getAnswer());
        assertEquals(1, qa.get(0).getImageMasterArrayList().size());
    }

    @Test
    public void j11_editingAnEntryUpdatesItsRowAndKeepsItsId() {
        String id = insertNote("n11", "1000");
        // The curtain is opened for the seeded note; its edit action must start the editor with
        // start_aim 1.
        Intent show = new Intent(App.mContext, darCurtainActivity.class).putExtra("NOTES_ID", id).putExtra("arrayPosition", 0);
        darCurtainActivity curtain = Robolectric.buildActivity(darCurtainActivity.class, show).setup().get();
        shadowOf(curtain).clickMenuItem(R.id.menu_curtain_edit);
        Intent start = shadowOf(curtain).getNextStartedActivity();
        assertEquals(1, start.getIntExtra("start_aim", 0));
        darDiaryEditWizardActivity editor = Robolectric.buildActivity(darDiaryEditWizardActivity.class, start).setup().get();

        EditText title = (EditText) find(editor, R.id.et_editor_title);
        // The editor is filled from the stored row: the old title and its one picture.
        assertEquals("Old title", title.getText().toString());
        assertEquals(1, ((LinearLayout) find(editor, R.id.ll_editor_pictures)).getChildCount());
        title.setText("New title");
        ((EditText) find(editor, R.id.et_editor_description)).setText("New text");
        // The new updated date must be no more than 1 s before this moment.
        long before = System.currentTimeMillis();
        shadowOf(editor).clickMenuItem(R.id.action_editor_save);

        // Still one row with the same id: the edit replaces title and text, keeps emoji and month,
        // and leaves notes_created_date exactly at createdMillis.
        Cursor c = db.getNotesSortData("notes_Master", "notes_created_date", "DESC");
        assertEquals(1, c.getCount());
        assertEquals(id, c.getString(c.getColumnIndex("notes_id")));
        assertEquals("New title", c.getString(c.getColumnIndex("notes_title")));
        assertEquals("New text", c.getString(c.getColumnIndex("notes_description")));
        assertEquals(0x1F602, c.getInt(c.getColumnIndex("notes_feeling_emoji")));
        assertEquals("January 2020", c.getString(c.getColumnIndex("notes_month")));
        assertTrue(Long.parseLong(c.getString(c.getColumnIndex("notes_updated_date"))) >= before - 1000);
        assertEquals(String.valueOf(createdMillis()), c.getString(c.getColumnIndex("notes_created_date")));
        c.close();
        assertEquals(1, db.getNotesImages(id).size());

        // Another day picked moves the entry to that day.
        editor = editEditor(id);
        // A fresh editor on the same note; picking 3 February 2020 moves notes_created_date and
        // notes_month to that day.
        find(editor, R.id.tv_editor_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, Calendar.FEBRUARY, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the date change run before the save.
        idle();
        shadowOf(editor).clickMenuItem(R.id.action_editor_save);
        c = db.getNotesSortData("notes_Master", "notes_created_date", "DESC");
        Calendar created = Calendar.getInstance();
        created.setTimeInMillis(Long.parseLong(c.getString(c.getColumnIndex("notes_created_date"))));
        assertEquals(Calendar.FEBRUARY, created.get(Calendar.MONTH));
        assertEquals(3, created.get(Calendar.DAY_OF_MONTH));
        assertEquals("February 2020", c.getString(c.getColumnIndex("notes_month")));
        c.close();
    }

    @Test
    public void emptyEntryIsRefusedAndAnUntitledOneSaved() {
        // A title and an unanswered question count as an empty entry: nothing is stored, the
        // editor stays open and the editor_empty_entry text is shown.
        darDiaryEditWizardActivity editor = newEditor();
        ((EditText) find(editor, R.id.et_editor_title)).setText("Only a title");
        find(editor, R.id.btn_editor_add_question).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("question_selected", "Unanswered?"));
        shadowOf(editor).clickMenuItem(R.id.action_editor_save);
        idle();
        assertFalse(editor.isFinishing());
        assertEquals(0, db.getNotesCount());
        assertTrue(hasText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_empty_entry)));

        ((EditText) find(editor, R.id.et_editor_title)).setText("");
        ((EditText) find(editor, R.id.et_editor_description)).setText("Just words");
        shadowOf(editor).clickMenuItem(R.id.action_editor_save);
        assertTrue(editor.isFinishing());
        Cursor c = db.getNotesSortData("notes_Master", "notes_created_date", "DESC");
        assertEquals(editor.getString(R.string.temp_notes_title), c.getString(c.getColumnIndex("notes_title")));
        c.close();
    }

    private darDiaryEditWizardActivity newEditor() {
        // start_aim 0 opens the editor for a new entry.
        Intent start = new Intent(App.mContext, darDiaryEditWizardActivity.class).putExtra("start_aim", 0);
        return Robolectric.buildActivity(darDiaryEditWizardActivity.class, start).setup().get();
    }

    private darDiaryEditWizardActivity editEditor(String id) {
        // start_aim 1 with NOTES_ID opens the editor on an existing note.
        Intent start = new Intent(App.mContext, darDiaryEditWizardActivity.class).putExtra("start_aim", 1).putExtra("NOTES_ID", id);
        return Robolectric.buildActivity(darDiaryEditWizardActivity.class, start).setup().get();
    }

    /** 1 January 2020, 08:00. */
    private static long createdMillis() {
        Calendar cal = Calendar.getInstance();
        // Calendar.set leaves the current milliseconds untouched, so they are zeroed for an exact
        // string match.
        cal.set(2020, Calendar.JANUARY, 1, 8, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** A note of 1 January 2020 with emoji 0x1F602 and one picture. */
    private String insertNote(String id, String updated) {
        // Fixed week, month and year strings for 1 January 2020; the picture bytes are only three
        // bytes, not a real image.
        ContentValues v = new ContentValues();
        v.put("notes_id", id);
        v.put("notes_week", "Dec 29, 2019 - Jan 04, 2020");
        v.put("notes_month", "January 2020");
        v.put("notes_year", "2020");
        v.put("notes_title", "Old title");
        v.put("notes_description", "Old text");
        v.put("notes_created_date", String.valueOf(createdMillis()));
        v.put("notes_updated_date", updated);
        v.put("notes_feeling_emoji", 0x1F602);
        db.insertData("notes_Master", v);
        ContentValues image = new ContentValues();
        image.put("image_id", id + "-img");
        image.put("notes_id", id);
        image.put("notes_image", new byte[]{1, 2, 3});
        db.insertData("image_Master", image);
        return id;
    }

    private void insertQuestion(String notesId, String qaId, String question, String answer) {
        ContentValues v = new ContentValues();
        v.put("question_id", qaId);
        v.put("notes_id", notesId);
        v.put("question_desc", question);
        v.put("answer_desc", answer);
        db.insertData("questions_Master", v);
        // The answer picture row is tied to the question by question_id, not to the note.
        ContentValues image = new ContentValues();
        image.put("qaimage_id", qaId + "-img");
        image.put("question_id", qaId);
        image.put("qa_image", new byte[]{4, 5, 6});
        db.insertData("qaimage_Master", image);
    }

    private static File picture(String name) throws Exception {
        // Written into the app's cache directory, so the editor can open it through a file uri.
        File file = new File(App.mContext.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            png(out);
        }
        return file;
    }

    private static void png(OutputStream out) {
        // An 8 by 8 blue bitmap compressed as PNG; PNG is lossless, so the quality value has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The strip holds one picture, and Glide has drawn it there. */
    private static void assertThumbnailDrawn(LinearLayout strip) throws InterruptedException {
        assertEquals(1, strip.getChildCount());
        ImageView thumbnail = (ImageView) strip.getChildAt(0);
        // Glide loads off the main thread and posts back, so this waits up to 500 rounds of 10 ms,
        // about 5 s, draining the main looper each round.
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(thumbnail.getDrawable());
    }

    private static void layout(View view) {
        idle();
        // Exact 1080 by 1920 measure and layout, so every row that fits gets a view.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static View find(Activity activity, int id) {
        // The editor's fields are rows of rv_editor and exist only after it is laid out.
        layout(activity.findViewById(R.id.rv_editor));
        return activity.findViewById(id);
    }

    private static View questionRow(Activity editor, int position) {
        RecyclerView rv = (RecyclerView) editor.findViewById(R.id.rv_editor);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String answerText(Activity editor) {
        return ((TextView) questionRow(editor, 1).findViewById(R.id.tv_answer_item)).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search for a TextView whose text equals the given string exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
