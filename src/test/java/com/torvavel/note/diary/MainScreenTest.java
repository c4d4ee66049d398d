/*
 * Exercises the notes main screen under Robolectric against a real darNotesData database. It
 * covers listing, the empty state, regrouping and resorting from the drawer, search with its saved
 * history and suggestions, and deleting or sharing notes picked in action mode. Each test writes
 * rows straight into the tables the way the editor would and starts darSlidingDrawerActivity. It
 * then reads results from the adapters of the notes fragment's flat ListView and grouped
 * ExpandableListView and from the toolbar count. idle() runs main-looper work; background work
 * either runs inline through the AsyncTask executor override or is awaited by polling with
 * waitUntil.
 */
package com.torvavel.note.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darGroupByData;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.fragment.darMyNotesFragment;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Main screen, drawer, search, delete, share. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened fresh in every setUp; tests insert rows through it and then count what remains after
     * deletes.
     */
    private darNotesData db;
    private darSlidingDrawerActivity activity;

    @Before
    public void setUp() {
        // The notes load in AsyncTasks: run their background part at once, the rest on idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These fragment fields are static, so values left by an earlier test in the same JVM are
        // reset before each test.
        darMyNotesFragment.isSearchedNotes = false;
        darMyNotesFragment.needToRefreshData = false;
        darMyNotesFragment.temp_selected_notesMasterArrayList.clear();
        db = new darNotesData(app);
    }

    /** Stores a note as the editor does; dates are {year, month, day}. */
    private void addNote(String id, int[] created, int[] updated, String title, String desc) {
        // Months are zero-based like Calendar: d(2019, 2, 5) is 5 March 2019, which is why the
        // month group reads March 2019 and the shared text says 05 March 2019.
        String formatted = darGlobal.getformatDateTime(created[0], created[1], created[2]);
        ContentValues v = new ContentValues();
        v.put("notes_id", id);
        // The week, month and year group keys all come from the created date, not the updated one.
        v.put("notes_week", darGlobal.getWeekStartEndDate(formatted));
        v.put("notes_month", darGlobal.getMonth(formatted));
        v.put("notes_year", darGlobal.getYear(formatted));
        v.put("notes_title", title);
        v.put("notes_description", desc);
        // Both dates are stored as milliseconds; the created date orders the default list, and the
        // updated date orders the other sort.
        v.put("notes_created_date", darGlobal.getformatDateTimeInMilliseconds(created[0], created[1], created[2]));
        v.put("notes_updated_date", darGlobal.getformatDateTimeInMilliseconds(updated[0], updated[1], updated[2]));
        v.put("notes_feeling_emoji", 0x1F603);
        db.insertData("notes_Master", v);
    }

    private static int[] d(int y, int m, int day) {
        return new int[]{y, m, day};
    }

    /** Three notes: two in March 2019 (same week), one in 2020; "Beach" was updated last. */
    private void addThreeNotes() {
        // Beach is created first but updated last, so the two date sorts give different orders:
        // newest created first is Garden, Work, Beach, and newest updated first is Beach, Garden,
        // Work.
        addNote("n1", d(2019, 2, 5), d(2021, 0, 1), "Beach", "sand and sun");
        addNote("n2", d(2019, 2, 6), d(2019, 2, 6), "Work", "a long meeting");
        // Garden mentions the beach only in its description, so searching for beach matches it as
        // well as the Beach title, but not Work.
        addNote("n3", d(2020, 6, 1), d(2020, 6, 1), "Garden", "planted a tree by the beach");
    }

    private static void idle() {
        // Runs only the tasks due now, with no time advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about three seconds; the sleep gives other threads time, and
        // idle() runs whatever they posted back.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void startMain() {
        activity = Robolectric.buildActivity(darSlidingDrawerActivity.class).setup().get();
        idle();
    }

    private darMyNotesFragment notes() {
        return (darMyNotesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private <T extends View> T view(int id) {
        return notes().getView().findViewById(id);
    }

    private ListView list() {
        return view(R.id.lv_notes);
    }

    private ExpandableListView groups() {
        return view(R.id.elv_notes);
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.toolbar_notes_count)).getText().toString();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Titles come in the adapter's order, which is the order shown on screen.
        ListAdapter a = list().getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            titles.add(((darNotesMaster) a.getItem(i)).getNotesTitle());
        }
        return titles;
    }

    /** Each group as "value: title, title". */
    private List<String> groupTitles() {
        List<String> out = new ArrayList<>();
        ExpandableListAdapter a = groups().getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // For example, March 2019 with children Work and Beach becomes "March 2019: Work
            // Beach".
            StringBuilder s = new StringBuilder(((darGroupByData) a.getGroup(g)).getGroupByValue()).append(":");
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                s.append(" ").append(((darNotesMaster) a.getChild(g, c)).getNotesTitle());
            }
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void mainScreenListsNotesNewestFirstWithCount() {
        addThreeNotes();
        startMain();
        // The default order is by created date, newest first.
        assertEquals(Arrays.asList("Garden", "Work", "Beach"), titles());
        assertEquals("3", count());
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, view(R.id.tv_noNotesMsg).getVisibility());

        // Drawing a row changes no data, so it asks for no new layout.
        int[] changes = {0};
        // The observer counts notifyDataSetChanged calls; binding row 0 below must not cause one.
        list().getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list().getAdapter().getView(0, null, list());
        assertEquals(0, changes[0]);
    }

    @Test
    public void resumeKeepsTheShownListUntilTheNewOneIsLoaded() {
        addThreeNotes();
        ActivityController<darSlidingDrawerActivity> controller = Robolectric.buildActivity(darSlidingDrawerActivity.class).setup();
        activity = controller.get();
        idle();
        List<Runnable> loads = new ArrayList<>();
        // From here on, each AsyncTask is only queued in loads, so the list can be checked while
        // the reload started by resume is still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        controller.pause().resume();
        // The list shown before the pause is still there, so the resume must not clear it before
        // loading.
        assertEquals(Arrays.asList("Garden", "Work", "Beach"), titles());
        // Runs the queued background parts; idle() then delivers their results on the main thread.
        loads.forEach(Runnable::run);
        idle();
        assertEquals(Arrays.asList("Garden", "Work", "Beach"), titles());
    }

    @Test
    public void mainScreenWithoutNotesShowsTheMessage() {
        startMain();
        assertEquals("0", count());
        TextView msg = view(R.id.tv_noNotesMsg);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals(app.getString(R.string.no_notes_msg), msg.getText().toString());
        assertEquals(View.GONE, list().getVisibility());
    }

    /** The drawer fragment's view is its RecyclerView; the fragment tag's id replaces its own. */
    private RecyclerView drawerRows() {
        return (RecyclerView) activity.findViewById(R.id.fragment_navigation_drawer);
    }

    /** Taps drawer row position as a user would: opens the drawer, scrolls to the row, clicks it. */
    private void tapDrawerRow(int position) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // false opens the drawer at once, without animating.
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView rows = drawerRows();
        rows.scrollToPosition(position);
        // scrollToPosition only asks for a layout; measuring and laying out at the current size
        // binds the row now, since findViewHolderForAdapterPosition returns null for a row that is
        // not laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        // The click reaches the listener the drawer fragment set when the row was attached, and
        // that listener closes the drawer.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // Robolectric draws no frames: step the slide as each drawn frame would (computeScroll).
        for (int i = 0; i < 50 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Passes only if the tap also closed the drawer within the 50 steps.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerRowsRegroupAndResortTheList() {
        addThreeNotes();
        startMain();
        RecyclerView rows = drawerRows();
        // Rows as this test uses them: 1 groups by week, 2 by month expanded, 3 collapses the
        // groups, 5 groups by year, 0 returns to the flat list, 7 sorts by updated date and 6
        // sorts back by created date.
        assertEquals(8, rows.getAdapter().getItemCount());

        // Key of the week holding 5 March 2019; 6 March has the same key, so Work and Beach share
        // one group.
        String week = darGlobal.getWeekStartEndDate(darGlobal.getformatDateTime(2019, 2, 5));
        tapDrawerRow(1);
        assertEquals(View.VISIBLE, groups().getVisibility());
        // The newest group comes first, and within a group the notes keep the newest-created-first
        // order.
        assertEquals(Arrays.asList(darGlobal.getWeekStartEndDate(darGlobal.getformatDateTime(2020, 6, 1)) + ": Garden",
                week + ": Work Beach"), groupTitles());

        tapDrawerRow(2);
        assertEquals(Arrays.asList("July 2020: Garden", "March 2019: Work Beach"), groupTitles());
        assertTrue(groups().isGroupExpanded(0) && groups().isGroupExpanded(1));
        tapDrawerRow(3);
        assertFalse(groups().isGroupExpanded(0) || groups().isGroupExpanded(1));

        tapDrawerRow(5);
        assertEquals(Arrays.asList("2020: Garden", "2019: Work Beach"), groupTitles());

        // Sort by date updated, as a flat list again.
        tapDrawerRow(0);
        tapDrawerRow(7);
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(Arrays.asList("Beach", "Garden", "Work"), titles());
        tapDrawerRow(6);
        assertEquals(Arrays.asList("Garden", "Work", "Beach"), titles());
    }

    private MenuItem searchItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
    }

    private void submitSearch(String query) {
        MenuItem item = searchItem();
        // Expanding first creates the SearchView; setQuery with true then submits, as pressing
        // search on the keyboard would.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    @Test
    public void searchFiltersTheListAndRemembersTheQuery() throws Exception {
        addThreeNotes();
        startMain();
        submitSearch("beach");
        // The filtered list arrives later, so this polls until two rows show instead of idling
        // once.
        waitUntil(() -> list().getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Garden", "Beach"), titles());
        assertEquals("2", count());
        // The submitted query replaces the toolbar title and is saved as the only history entry.
        assertEquals("beach", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("beach"), darSessionManager.get_SearchedHistory(app));

        // The history comes back as a suggestion for its prefix, and only for it.
        SearchView search = (SearchView) searchItem().getActionView();
        searchItem().expandActionView();
        // Typing without submitting only refreshes the suggestions; upper-case BE still finds the
        // lower-case history entry beach, read from the cursor's notes column.
        search.setQuery("BE", false);
        Cursor c = search.getSuggestionsAdapter().getCursor();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("beach", c.getString(c.getColumnIndex("notes")));
        search.setQuery("x", false);
        assertEquals(0, search.getSuggestionsAdapter().getCursor().getCount());

        submitSearch("nothing like this");
        // With no match, the empty message replaces the list and the count drops to 0.
        waitUntil(() -> view(R.id.tv_noNotesMsg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());
        assertEquals("0", count());
    }

    @Test
    public void searchFiltersTheGroupedList() throws Exception {
        addThreeNotes();
        // Sort type 4 starts the screen grouped by year, as the group titles below show.
        new darSessionManager(app).saveSortType(4);
        startMain();
        submitSearch("BEACH");
        // Waits for the 2019 group to shrink to Beach alone, since the unfiltered list also has
        // two groups.
        waitUntil(() -> groupTitles().size() == 2 && groupTitles().get(1).equals("2019: Beach"));
        assertEquals(Arrays.asList("2020: Garden", "2019: Beach"), groupTitles());
        assertEquals(View.VISIBLE, groups().getVisibility());
        // A group drawn while the search is applied shows the matches of all groups.
        darMyNotesFragment.isSearchedNotes = true;
        // Only drawing happens while the flag is set; it is cleared again at once so no later code
        // sees it, and the count must still be 2.
        groups().getExpandableListAdapter().getGroupView(0, true, null, groups());
        darMyNotesFragment.isSearchedNotes = false;
        assertEquals("2", count());

        // Closing the search shows every note again.
        searchItem().expandActionView();
        // The close button clears the query and ends the search.
        searchItem().getActionView().findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        idle();
        assertEquals(Arrays.asList("2020: Garden", "2019: Work Beach"), groupTitles());
    }

    /** Long-presses the row at first, then taps each of the rows (the first tap selects it). */
    private void select(int... positions) {
        ListView lv = list();
        // The listener gets a null view and the position as the id too; this starts the action
        // mode that actionModeItem reads.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, positions[0], positions[0]);
        for (int p : positions) {
            // Each tap gets a freshly bound row view for that position, not the one on screen.
            lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        }
        idle();
    }

    private void actionModeItem(int id) throws Exception {
        // actionMode is private, so reflection reads it; the title check ties this helper to
        // exactly two selected notes.
        java.lang.reflect.Field f = darMyNotesFragment.class.getDeclaredField("actionMode");
        f.setAccessible(true);
        ActionMode mode = (ActionMode) f.get(notes());
        assertEquals("2 selected", mode.getTitle().toString());
        // Runs the menu item as a tap on it would.
        mode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Gives the note one question row and one picture row, with ids prefixed q- and i-, so a
     * delete can be checked on both child tables.
     */
    private void addQuestionAndImage(String noteId) {
        ContentValues q = new ContentValues();
        q.put("question_id", "q-" + noteId);
        q.put("notes_id", noteId);
        q.put("question_desc", "Why?");
        q.put("answer_desc", "Because");
        db.insertData("questions_Master", q);
        ContentValues i = new ContentValues();
        i.put("image_id", "i-" + noteId);
        i.put("notes_id", noteId);
        i.put("notes_image", jpeg());
        db.insertData("image_Master", i);
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An empty 4 by 4 bitmap compressed at quality 90 gives small but valid JPEG bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Counts the rows of the table whose notes_id equals noteId and closes the cursor before
     * returning.
     */
    private int rows(String table, String noteId) {
        Cursor c = db.getDataCount(table, "notes_id", noteId);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void deleteOfTwoSelectedNotesAsksAndDeletesThem() throws Exception {
        addThreeNotes();
        addQuestionAndImage("n1");
        startMain();
        select(0, 2);   // Garden and Beach
        actionModeItem(R.id.menu_action_delete);

        // The confirmation dialog; the notes go only once its positive button is pressed.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.all_selected_notes_will_be_delete),
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btnPositive).performClick();
        idle();

        assertEquals(Arrays.asList("Work"), titles());
        assertEquals("1", count());
        assertEquals(1, db.getNotesCount());
        // Deleting n1 also removes its question and picture rows, so both counts are 0.
        assertEquals(0, rows("image_Master", "n1") + rows("questions_Master", "n1"));
    }

    @Test
    public void cancelledDeleteKeepsTheNotes() throws Exception {
        addThreeNotes();
        // Created in 2018, Park sorts last: Garden, Work, Beach and Park sit at positions 0 to 3.
        addNote("n4", d(2018, 0, 1), d(2018, 0, 1), "Park", "a walk");
        startMain();
        select(0, 1);   // Garden and Work
        actionModeItem(R.id.menu_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        idle();
        // Cancel deletes nothing, from either the database or the list.
        assertEquals(4, db.getNotesCount());
        assertEquals(4, titles().size());

        // The next delete takes only the notes selected for it.
        select(2, 3);   // Beach and Park
        actionModeItem(R.id.menu_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        idle();
        // Beach and Park are gone, while Garden and Work, picked in the cancelled attempt, remain.
        assertEquals(Arrays.asList("Garden", "Work"), titles());
    }

    @Test
    public void deleteFromTheGroupedList() throws Exception {
        addThreeNotes();
        new darSessionManager(app).saveSortType(2);   // months, expanded
        startMain();
        ExpandableListView elv = groups();
        // With both months expanded, the flat positions are 0 July header, 1 Garden, 2 March
        // header, 3 Work, 4 Beach.
        elv.getOnItemLongClickListener().onItemLongClick(elv, null, 1, 1);
        for (int flat : new int[]{1, 3}) {   // July: Garden; March: Work, Beach
            // getChildAt matches a flat position here only because the list is scrolled to the
            // top, so child index and position are equal.
            elv.performItemClick(elv.getChildAt(flat), flat, flat);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a frame rebinds the rows
        }
        actionModeItem(R.id.menu_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        idle();
        // July lost its only note and is gone; March keeps Beach.
        assertEquals(Arrays.asList("March 2019: Beach"), groupTitles());
        assertEquals(1, db.getNotesCount());
    }

    @Test
    public void shareOfNotesWithoutPicturesSendsTheirText() throws Exception {
        addThreeNotes();
        startMain();
        select(1, 2);   // Work and Beach
        actionModeItem(R.id.menu_action_share);

        // The share goes through a chooser that wraps the actual send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Each note's text is its date, title and description on separate lines, followed by a
        // blank line.
        assertTrue(text, text.contains("06 March 2019\nWork\na long meeting\n\n"));
        assertTrue(text, text.contains("05 March 2019\nBeach\nsand and sun\n\n"));
    }

    /** Shares Garden and Work, each with a picture, and returns the intent sent. */
    private Intent shareTwoNotesWithPictures() throws Exception {
        addThreeNotes();
        // Work (n2) and Garden (n3) get one picture each; Beach has none.
        addQuestionAndImage("n2");
        addQuestionAndImage("n3");
        startMain();
        select(0, 1);   // Garden and Work
        actionModeItem(R.id.menu_action_share);

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Notes with pictures go out as one multiple-item intent instead of plain text.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        return send;
    }

    @Test
    public void shareOfNotesWithPicturesSendsTheImages() throws Exception {
        Intent send = shareTwoNotesWithPictures();
        assertEquals("image/*", send.getType());
        // Each picture was written to the gallery, and its content URI is shared.
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        for (Uri uri : streams) {
            assertTrue(uri.toString(), uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        }
    }

    /** A gallery that takes the entry but can't store its picture. */
    public static class FullGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * insert returns a content URI with id 1, but openFile is not overridden, and
         * ContentProvider's default openFile throws FileNotFoundException, so writing the picture
         * bytes fails.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int delete(Uri uri, String s, String[] a) { return 1; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void shareStillOpensTheChooserWhenTheGalleryRefusesThePictures() throws Exception {
        // Registered under the MediaStore authority, it replaces the gallery provider for this
        // test only.
        Robolectric.setupContentProvider(FullGallery.class, MediaStore.AUTHORITY);
        Intent send = shareTwoNotesWithPictures();
        // No picture could be written, so the stream list is empty, yet the chooser was still
        // started.
        assertTrue(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).isEmpty());
    }
}
