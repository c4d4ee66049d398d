/*
 * Wraps the app's SQLite database MyNotes.db, which holds notes, their images, questions with
 * answers, and the images of those answers. It can also open a second database from a file path
 * for importing. Most public methods open a fresh connection through DatabaseHelper, run one
 * statement, and close it again before returning. Reads use rawQuery with table and column names
 * concatenated into the SQL, binding only the matched value as an argument. getQAMasterList builds
 * its model objects through getRowData, then getQAImageList for each question and getQAImage for
 * each image, so one call runs many queries.
 */
package com.torvavel.note.diary.darlocaldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torvavel.note.diary.darmodel.darNotesImageMaster;
import com.torvavel.note.diary.darmodel.darQAImageMaster;
import com.torvavel.note.diary.darmodel.darQAMaster;

import java.io.File;
import java.util.ArrayList;

public class darNotesData {

    private final Context context;

    /**
     * Holds one create statement per schema version, picked in createTables by DATABASE_VERSION -
     * 1. At version 2 that is index 1, the form with the notes_feeling_emoji column.
     */
    private final String[] SQL_CREATE_NOTES_TABLE = {"CREATE TABLE IF NOT EXISTS notes_Master (notes_id TEXT PRIMARY KEY NOT NULL, notes_week TEXT, notes_month TEXT, notes_year TEXT, notes_title TEXT, notes_description TEXT, notes_created_date DATE, notes_updated_date DATE, UNIQUE(notes_id) ON CONFLICT REPLACE);","CREATE TABLE IF NOT EXISTS notes_Master (notes_id TEXT PRIMARY KEY NOT NULL, notes_week TEXT, notes_month TEXT, notes_year TEXT, notes_title TEXT, notes_description TEXT, notes_created_date DATE, notes_updated_date DATE, notes_feeling_emoji INTEGER, UNIQUE(notes_id) ON CONFLICT REPLACE);"};
    private final String[] SQL_CREATE_QUESTIONS_TABLE = {null,
    "CREATE TABLE IF NOT EXISTS questions_Master (question_id TEXT PRIMARY KEY NOT NULL, notes_id TEXT REFERENCES notes_Master(notes_id) ON DELETE CASCADE, question_desc TEXT, answer_desc TEXT, UNIQUE(question_id) ON CONFLICT REPLACE);"};

    private SQLiteDatabase sqLiteDb;
    /**
     * Connection to the import file; only openImportDB opens it and close closes it.
     */
    private SQLiteDatabase import_sqLiteDb;
    /**
     * Stays empty when the one-argument constructor is used.
     */
    private String importDBFilePath = "";

    public darNotesData(Context context) {
        this.context = context;
    }
    public darNotesData(Context context, String filePath) {
        this.context = context;
        importDBFilePath = filePath;
    }

    /**
     * Each call builds a new DatabaseHelper, so the first open runs onCreate and an older file
     * runs onUpgrade. Foreign keys are switched on for the connection so the ON DELETE CASCADE
     * clauses apply. Deleting a notes_Master row then also removes its image_Master and
     * questions_Master rows, and those questions' qaimage_Master rows.
     */
    public darNotesData open() throws SQLException {
        Log.d("darNotesData", "database open");
        DatabaseHelper dbHelper = new DatabaseHelper(this.context);

        sqLiteDb = dbHelper.getWritableDatabase();
        sqLiteDb = dbHelper.getReadableDatabase();
        if (!sqLiteDb.isReadOnly()) {
            sqLiteDb.execSQL("PRAGMA foreign_keys = ON;");
        }
        return this;
    }
    /**
     * Opens the file at importDBFilePath with the same foreign-key setting. The connection stays
     * open until close is called, and isTableExists depends on that.
     */
    public darNotesData openImportDB() throws SQLException {
        ImportDatabaseHelper dbHelper = new ImportDatabaseHelper(this.context, importDBFilePath);

        import_sqLiteDb = dbHelper.getWritableDatabase();
        import_sqLiteDb = dbHelper.getReadableDatabase();
        if (!import_sqLiteDb.isReadOnly()) {
            import_sqLiteDb.execSQL("PRAGMA foreign_keys = ON;");
        }
        return this;
    }
    /**
     * Closes whichever of the two connections is open, skipping any that is null or already
     * closed.
     */
    public void close() {
        Log.d("darNotesData", "database close");
        if (sqLiteDb != null && sqLiteDb.isOpen()) {
            sqLiteDb.close();
        }
        if (import_sqLiteDb != null && import_sqLiteDb.isOpen()) {
            import_sqLiteDb.close();
        }
    }

    /**
     * Every table is declared UNIQUE(id) ON CONFLICT REPLACE, so inserting a row whose id already
     * exists replaces that row. The method returns true whatever insert reports.
     */
    public boolean insertData(String tableName, ContentValues contentValues) {
        open();

        sqLiteDb.insert(tableName, null, contentValues);
        close();

        return true;
    }

    /**
     * whereColumnId is a full WHERE clause with ? placeholders, filled in order from columnValue,
     * for example "notes_id = ?" with {id}.
     */
    public boolean updateRowData(String tableName, ContentValues contentValues, String whereColumnId, String[] columnValue) {
        open();

        sqLiteDb.update(tableName, contentValues, whereColumnId, columnValue);
        close();
        return true;
    }

    /**
     * A null whereClause deletes every row of the table.
     */
    public boolean deleteRowData(String tableName, String whereClause, String[] columnValue) {
        open();

        sqLiteDb.delete(tableName, whereClause, columnValue);
        close();
        return true;
    }

    public  int getNotesCount() {
        // Counts by fetching every row and reading the cursor's row count.
        String countQuery = "SELECT  * FROM notes_Master";
        open();
        Cursor cursor = sqLiteDb.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        close();
        return cnt;
    }

    /**
     * The names and sortingOrder are pasted into the SQL as given, so sortingOrder must be a valid
     * ORDER BY direction such as "ASC" or "DESC". The cursor is returned positioned on its first
     * row.
     */
    public Cursor getNotesSortData(String tableName, String columnName, String sortingOrder) {
        open();
        String selectQuery = "SELECT * FROM " + tableName + " ORDER BY " + columnName + " " + sortingOrder;

        Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        close();

        return cursor;
    }

    public Cursor getNotesGroupBySortData(String tableName,String groupByColumnName, String sortColumnName, String sortingOrder) {
        open();
        // With GROUP BY and SELECT *, SQLite returns one row per group value, taking the other
        // columns from one row of that group.
        String selectQuery = "SELECT * FROM " + tableName + " GROUP BY "+groupByColumnName+" ORDER BY " + sortColumnName + " " + sortingOrder;

        Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        close();

        return cursor;
    }

    /**
     * The loop walks to the end and leaves the cursor after the last row, so the readers in this
     * class call moveToFirst before reading. When nothing matches, an empty cursor is returned.
     */
    public Cursor getRowData(String tableName, String whereColumnId, String columnId) {
        open();
        String selectRowQuery = "SELECT * FROM " + tableName + " WHERE " + whereColumnId + " = ?";

        Cursor cursor = sqLiteDb.rawQuery(selectRowQuery, new String[]{String.valueOf(columnId)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.moveToNext()) {
            }
        }
        close();

        return cursor;
    }

    public Cursor getNotesRowData(String tableName, String whereColumnId, String columnId, String sortColumnName) {
        open();
        // Works like getRowData but sorts the matches by sortColumnName in descending order.
        String selectRowQuery = "SELECT * FROM " + tableName + " WHERE " + whereColumnId + " = ? ORDER BY " +sortColumnName+" DESC";

        Cursor cursor = sqLiteDb.rawQuery(selectRowQuery, new String[]{String.valueOf(columnId)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.moveToNext()) {
            }
        }
        close();

        return cursor;
    }

    /**
     * Returns the matching rows' Cursor, not a number. Any exception is printed and swallowed, and
     * the returned cursor is then null or whatever rawQuery had produced.
     */
    public Cursor getDataCount(String tableName, String whereColumnId, String columnId) {
        Cursor cursor = null;
        try {
            open();

            String selectRowQuery = "SELECT * FROM " + tableName + " WHERE " + whereColumnId + " = ?";

            cursor = sqLiteDb.rawQuery(selectRowQuery, new String[]{String.valueOf(columnId)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.moveToNext()) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
        return cursor;
    }

    public byte[] getNotesImage(String tableName, String image_id) {
        open();
        String selectRowQuery = "SELECT notes_image FROM " + tableName + " WHERE image_id = ?";

        Cursor cursor = sqLiteDb.rawQuery(selectRowQuery, new String[]{String.valueOf(image_id)});

        byte[] imageBytes = null;
        // image_id is the primary key, so at most one blob matches; the result is null when none
        // does.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                imageBytes = cursor.getBlob(0);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        close();

        return imageBytes;
    }

    /**
     * One query lists the note's image rows, and a further query per row fetches its blob, each
     * opening and closing the database. On an exception the trace is printed and the images
     * gathered so far are returned.
     */
    public ArrayList<darNotesImageMaster> getNotesImages(String notesID) {
        Cursor cursor = null;
        ArrayList<darNotesImageMaster> imageMasterArrayList = new ArrayList<>();
        try {
            cursor = getRowData("image_Master", "notes_id", notesID);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    darNotesImageMaster imageMaster = new darNotesImageMaster();
                    imageMaster.setNotesId(notesID);
                    String imageId = cursor.getString(cursor.getColumnIndex("image_id"));
                    imageMaster.setImageId(imageId);
                    byte[] byteImage = getNotesImage("image_Master", imageId);
                    imageMaster.setEventImage(byteImage);
                    imageMasterArrayList.add(imageMaster);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageMasterArrayList;
    }

    /**
     * Same lookup as getNotesImage, for qaimage_Master rows keyed by qaimage_id.
     */
    public byte[] getQAImage(String tableName, String image_id) {
        open();
        String selectRowQuery = "SELECT qa_image FROM " + tableName + " WHERE qaimage_id = ?";

        Cursor cursor = sqLiteDb.rawQuery(selectRowQuery, new String[]{String.valueOf(image_id)});

        byte[] imageBytes = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                imageBytes = cursor.getBlob(0);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        close();

        return imageBytes;
    }

    public boolean isTableExists(String tableName) {
        // Checks only the import connection, so it returns false unless openImportDB has run and
        // close has not been called since. importNotestData closes that connection before
        // returning.
        SQLiteDatabase db=import_sqLiteDb;
        if(tableName == null || db ==null || !db.isOpen()) {
            return false;
        }
        // Counts sqlite_master entries of type table with this name: 1 when the table exists, 0
        // otherwise.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
        if (!cursor.moveToFirst()) {

            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * Reads every row of tableName from the import file and returns the cursor on its first row,
     * after calling close.
     */
    public Cursor importNotestData(String tableName) {
        openImportDB();
        String selectQuery = "SELECT * FROM "+tableName;

        Cursor cursor = import_sqLiteDb.rawQuery(selectQuery, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        close();
        return cursor;
    }

    /**
     * Drops and recreates all four tables in the app database, removing every note, question and
     * image.
     */
    public void resetDatabase() {
        open();
        dropTables(sqLiteDb);
        createTables(sqLiteDb);
        close();
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS notes_Master");
        db.execSQL("DROP TABLE IF EXISTS image_Master");
        db.execSQL("DROP TABLE IF EXISTS questions_Master");
        db.execSQL("DROP TABLE IF EXISTS qaimage_Master");
    }

    /**
     * Builds the full current schema in one pass. Each child table references its parent by id
     * with ON DELETE CASCADE.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_NOTES_TABLE[DatabaseHelper.DATABASE_VERSION-1]);
        db.execSQL("CREATE TABLE IF NOT EXISTS image_Master (image_id TEXT PRIMARY KEY NOT NULL, notes_id TEXT REFERENCES notes_Master(notes_id) ON DELETE CASCADE, notes_image BLOB, UNIQUE(image_id) ON CONFLICT REPLACE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS questions_Master (question_id TEXT PRIMARY KEY NOT NULL, notes_id TEXT REFERENCES notes_Master(notes_id) ON DELETE CASCADE, question_desc TEXT, answer_desc TEXT, UNIQUE(question_id) ON CONFLICT REPLACE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS qaimage_Master (qaimage_id TEXT PRIMARY KEY NOT NULL, question_id TEXT REFERENCES questions_Master(question_id) ON DELETE CASCADE, qa_image BLOB, UNIQUE(qaimage_id) ON CONFLICT REPLACE);");
    }

    /**
     * Its database name is the import file path, so SQLiteOpenHelper opens that file rather than a
     * name in the app's database directory.
     */
    public class ImportDatabaseHelper extends SQLiteOpenHelper {

        String dbPath;
        Context myContext;
        public ImportDatabaseHelper(Context context,String importDBPath) {
            // The database is the file at importDBPath, at the app database's version. onCreate
            // and onUpgrade do nothing, so no tables are created or altered in it.
            super(context, importDBPath, null, DatabaseHelper.DATABASE_VERSION);
            this.myContext=context;
            this.dbPath=importDBPath;

            try {
                File dbfile=new File(dbPath);
                dbfile.exists();
            } catch (SQLiteException e) {
                System.out.println("Database doesn't exist");
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

    public class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Raising this number runs onUpgrade on existing databases and also changes which
         * SQL_CREATE_NOTES_TABLE entry createTables uses.
         */
        private static final int DATABASE_VERSION = 2;
        private static final String DATABASE_NAME = "MyNotes.db";
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Steps through each version from oldVersion to newVersion inclusive. Going from 1 to
            // 2 runs i=1, which matches no case, then i=2, which calls upgradeV2 once.
            for (int i = oldVersion; i <= newVersion; i++) {
                switch (i) {
                    case 2:
                        upgradeV2(db);
                        break;
                }
            }
        }
    }

    private void upgradeV2(SQLiteDatabase db) {
        // Existing notes rows receive the column's default value, and the two question tables are
        // created only if they are absent.
        db.execSQL("ALTER TABLE notes_Master ADD notes_feeling_emoji INTEGER default 0x1F603");
        db.execSQL("CREATE TABLE IF NOT EXISTS questions_Master (question_id TEXT PRIMARY KEY NOT NULL, notes_id TEXT REFERENCES notes_Master(notes_id) ON DELETE CASCADE, question_desc TEXT, answer_desc TEXT, UNIQUE(question_id) ON CONFLICT REPLACE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS qaimage_Master (qaimage_id TEXT PRIMARY KEY NOT NULL, question_id TEXT REFERENCES questions_Master(question_id) ON DELETE CASCADE, qa_image BLOB, UNIQUE(qaimage_id) ON CONFLICT REPLACE);");
    }

    /**
     * *This method used to get QA image from database with associated QA ID
     * @param qaId pass QA ID
     * @return return {@link ArrayList <darQAImageMaster>} as Image details.
     */

    public ArrayList<darQAImageMaster> getQAImageList(String qaId) {
        Cursor cursor = null;
        ArrayList<darQAImageMaster> imageMasterArrayList = new ArrayList<>();
        try {
            // The question id is bound as a query argument, and each image row's blob is fetched
            // by a separate getQAImage call.
            cursor = getRowData("qaimage_Master", "question_id", qaId);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    darQAImageMaster imageMaster = new darQAImageMaster();
                    imageMaster.setQAId(qaId);
                    imageMaster.setImageId(cursor.getString(cursor.getColumnIndex("qaimage_id")));
                    byte[] byteImage = getQAImage("qaimage_Master", cursor.getString(cursor.getColumnIndex("qaimage_id")));
                    imageMaster.setEventImage(byteImage);
                    imageMasterArrayList.add(imageMaster);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageMasterArrayList;
    }

    /**
     * *This method used to get QA details from database with associated Notes ID
     * @param notesID pass Note ID
     * @return return {@link ArrayList <darQAMaster>} as Question and answer details.
     */

    public ArrayList<darQAMaster> getQAMasterList(String notesID) {
        Cursor cursor = null;
        ArrayList<darQAMaster> qaMasterArrayList = new ArrayList<>();

        try {
            // Each question's images are loaded too, so every row triggers getQAImageList and its
            // per-image queries.
            cursor = getRowData("questions_Master", "notes_id", notesID);

            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    darQAMaster qaMaster = new darQAMaster();
                    qaMaster.setQaId(cursor.getString(cursor.getColumnIndex("question_id")));
                    qaMaster.setNotesID(notesID);
                    qaMaster.setQuestion(cursor.getString(cursor.getColumnIndex("question_desc")));
                    qaMaster.setAnswer(cursor.getString(cursor.getColumnIndex("answer_desc")));
                    qaMaster.setImageMasterArrayList(getQAImageList(qaMaster.getQaId()));
                    qaMasterArrayList.add(qaMaster);
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qaMasterArrayList;
    }

}
