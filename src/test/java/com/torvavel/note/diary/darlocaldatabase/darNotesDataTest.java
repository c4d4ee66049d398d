/*
 * Robolectric tests of darNotesData against real SQLite files. They cover upgrading a version-1
 * database, deleting a note together with its pictures, questions and question pictures, sorted
 * and grouped queries, and reading a second database file for import. Each test opens its own
 * darNotesData on the application context. Helpers build ContentValues from name–value pairs,
 * count matching rows, and count open connections so a test can check that lookups close what they
 * open.
 */
package com.torvavel.note.diary.darlocaldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class darNotesDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Takes alternating column names and values; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name. Every value is put as a String, so "100" is
     * stored as text.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    /**
     * Closes the cursor once its row count is read, so repeated checks leave no cursor open.
     */
    private int count(darNotesData data, String table, String column, String value) {
        Cursor cursor = data.getDataCount(table, column, value);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** The database connections that are open now, in any file. */
    private static int openConnections() {
        int open = 0;
        // getActiveDatabases is a non-public static method reached through reflection; it can list
        // databases that are already closed, so only open ones are counted.
        for (SQLiteDatabase db : ReflectionHelpers.<ArrayList<SQLiteDatabase>>callStaticMethod(SQLiteDatabase.class, "getActiveDatabases")) {
            open += db.isOpen() ? 1 : 0;
        }
        return open;
    }

    @Test
    public void versionOneDatabaseUpgradesKeepingItsNotes() {
        // A database with the version-1 schema is written by hand under the name darNotesData
        // opens, so constructing the helper must upgrade it.
        File file = context.getDatabasePath("MyNotes.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE notes_Master (notes_id TEXT PRIMARY KEY NOT NULL, notes_week TEXT, notes_month TEXT, notes_year TEXT, notes_title TEXT, notes_description TEXT, notes_created_date DATE, notes_updated_date DATE)");
        v1.execSQL("CREATE TABLE image_Master (image_id TEXT PRIMARY KEY NOT NULL, notes_id TEXT REFERENCES notes_Master(notes_id) ON DELETE CASCADE, notes_image BLOB)");
        v1.insert("notes_Master", null, values("notes_id", "old", "notes_title", "kept"));
        // Marking the file as version 1 is what makes the helper treat it as older and run its
        // upgrade.
        v1.setVersion(1);
        v1.close();

        darNotesData data = new darNotesData(context);
        // The old row survives the upgrade, and the column added by it gives that row the value
        // 0x1F603.
        assertEquals(1, data.getNotesCount());
        Cursor row = data.getRowData("notes_Master", "notes_id", "old");
        row.moveToFirst();
        assertEquals("kept", row.getString(row.getColumnIndex("notes_title")));
        assertEquals(0x1F603, row.getInt(row.getColumnIndex("notes_feeling_emoji")));
        row.close();

        // questions_Master is not in the version-1 schema, so inserting into it and reading the
        // answer back shows the upgrade created it.
        data.insertData("questions_Master", values("question_id", "q", "notes_id", "old", "question_desc", "Why?", "answer_desc", "So."));
        assertEquals("So.", data.getQAMasterList("old").get(0).getAnswer());
    }

    @Test
    public void deletingANoteRemovesItsPicturesAndQuestions() {
        darNotesData data = new darNotesData(context);
        data.insertData("notes_Master", values("notes_id", "n1"));
        // n2 is a control row: after n1 is deleted, the note count must be 1, not 0.
        data.insertData("notes_Master", values("notes_id", "n2"));
        ContentValues image = values("image_id", "i1", "notes_id", "n1");
        image.put("notes_image", new byte[]{1, 2, 3});
        data.insertData("image_Master", image);
        data.insertData("questions_Master", values("question_id", "q1", "notes_id", "n1", "question_desc", "Q"));
        ContentValues qaImage = values("qaimage_id", "x1", "question_id", "q1");
        qaImage.put("qa_image", new byte[]{4});
        data.insertData("qaimage_Master", qaImage);
        // Connections are counted before and after the two image lookups; equal counts show the
        // lookups closed any connection they opened.
        int open = openConnections();
        assertEquals(1, data.getNotesImages("n1").size());
        assertEquals(1, data.getQAImageList("q1").size());
        assertEquals(open, openConnections());

        // Deleting n1 must clear rows two levels down: images and questions by notes_id, then
        // question images through question_id "q1".
        data.deleteRowData("notes_Master", "notes_id = ?", new String[]{"n1"});

        assertEquals(1, data.getNotesCount());
        assertEquals(0, count(data, "image_Master", "notes_id", "n1"));
        assertEquals(0, count(data, "questions_Master", "notes_id", "n1"));
        assertEquals(0, count(data, "qaimage_Master", "question_id", "q1"));

        // After a reset the notes table is empty, n2 included.
        data.resetDatabase();
        assertEquals(0, data.getNotesCount());
    }

    @Test
    public void groupQueriesGiveOneRowPerGroupNewestFirst() {
        darNotesData data = new darNotesData(context);
        // Dates are stored as text; "100", "300" and "200" have the same length, so text order
        // matches numeric order and "b" is newest.
        data.insertData("notes_Master", values("notes_id", "a", "notes_month", "May 2020", "notes_created_date", "100"));
        data.insertData("notes_Master", values("notes_id", "b", "notes_month", "May 2020", "notes_created_date", "300"));
        data.insertData("notes_Master", values("notes_id", "c", "notes_month", "June 2020", "notes_created_date", "200"));

        // The cursor is read without moveToFirst, so getNotesSortData must hand it back already on
        // its first row.
        Cursor sorted = data.getNotesSortData("notes_Master", "notes_created_date", "DESC");
        assertEquals("b", sorted.getString(sorted.getColumnIndex("notes_id")));
        sorted.close();
        Cursor groups = data.getNotesGroupBySortData("notes_Master", "notes_month", "notes_created_date", "DESC");
        // Three notes in two months give two rows, one per month.
        assertEquals(2, groups.getCount());
        groups.close();
        // Within May, "b" (300) must come before "a" (100).
        Cursor inMay = data.getNotesRowData("notes_Master", "notes_month", "May 2020", "notes_created_date");
        inMay.moveToFirst();
        assertEquals("b", inMay.getString(inMay.getColumnIndex("notes_id")));
        inMay.close();
    }

    @Test
    public void importsNotesFromAnotherDatabaseFile() {
        File file = new File(context.getFilesDir(), "backup.db");
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(file, null);
        other.execSQL("CREATE TABLE notes_Master (notes_id TEXT PRIMARY KEY NOT NULL, notes_title TEXT)");
        other.insert("notes_Master", null, values("notes_id", "imported", "notes_title", "From backup"));
        other.close();

        // The two-argument constructor points at another file. Until openImportDB runs,
        // notes_Master is not found; afterwards it is found, but image_Master is not, since the
        // backup file has only notes_Master.
        darNotesData data = new darNotesData(context, file.getPath());
        assertFalse(data.isTableExists("notes_Master"));
        data.openImportDB();
        assertTrue(data.isTableExists("notes_Master"));
        assertFalse(data.isTableExists("image_Master"));
        // As with the sorted query, the cursor is read without moveToFirst, so it must come back
        // on its first row.
        Cursor cursor = data.importNotestData("notes_Master");
        assertEquals(1, cursor.getCount());
        assertEquals("From backup", cursor.getString(cursor.getColumnIndex("notes_title")));
        cursor.close();
    }
}
