package com.torvavel.note.diary;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.torvavel.note.diary.base.BaseActivity;
import com.torvavel.note.diary.daradapter.darCurtainAdapter;
import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darNotesMaster;

/**
 * Shows the note NOTES_ID (header, description, pictures, questions and answers) through
 * darCurtainAdapter. The edit action opens the wizard for it; the note is read again on each
 * resume, so an edit shows on return.
 */
public class darCurtainActivity extends BaseActivity {

    private RecyclerView rvCurtain;
    private String notesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain);
        setToolBarTitle("");
        notesId = getIntent().getStringExtra("NOTES_ID");
        rvCurtain = (RecyclerView) findViewById(R.id.rvCurtain);
        rvCurtain.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        darNotesMaster note = loadNote();
        getSupportActionBar().setTitle(note.getNotesTitle());
        rvCurtain.setAdapter(new darCurtainAdapter(note, this));
    }

    private darNotesMaster loadNote() {
        darNotesData dbHelper = new darNotesData(this);
        darNotesMaster note = new darNotesMaster();
        Cursor cursor = dbHelper.getRowData("notes_Master", "notes_id", notesId);
        if (cursor.moveToFirst()) {
            note.setNotesID(cursor.getString(cursor.getColumnIndex("notes_id")));
            note.setNotesTitle(cursor.getString(cursor.getColumnIndex("notes_title")));
            note.setNotesWeek(cursor.getString(cursor.getColumnIndex("notes_week")));
            note.setNotesMonth(cursor.getString(cursor.getColumnIndex("notes_month")));
            note.setNotesYear(cursor.getString(cursor.getColumnIndex("notes_year")));
            note.setNotesDescription(cursor.getString(cursor.getColumnIndex("notes_description")));
            note.setNotesCreatedDate(cursor.getString(cursor.getColumnIndex("notes_created_date")));
            note.setNotesUpdatedDate(cursor.getString(cursor.getColumnIndex("notes_updated_date")));
            note.setNotesFeelingEmoji(cursor.getInt(cursor.getColumnIndex("notes_feeling_emoji")));
        }
        cursor.close();
        note.setImageMasterArrayList(dbHelper.getNotesImages(notesId));
        note.setQAMasterArrayList(dbHelper.getQAMasterList(notesId));
        return note;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_curtain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_curtain_edit) {
            Intent intent = new Intent(this, darDiaryEditWizardActivity.class);
            intent.putExtra("start_aim", 1);
            intent.putExtra("NOTES_ID", notesId);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
