package com.torvavel.note.diary.darmodel;

import java.util.ArrayList;

/**
 * One group of the grouped notes list: the week, month or year value and its notes.
 */
public class darGroupByData {
    private String groupByValue;
    private ArrayList<darNotesMaster> notesMasterArrayList;

    public String getGroupByValue() {
        return groupByValue;
    }

    public void setGroupByValue(String groupByValue) {
        this.groupByValue = groupByValue;
    }

    public ArrayList<darNotesMaster> getNotesMasterArrayList() {
        return notesMasterArrayList;
    }

    public void setNotesMasterArrayList(ArrayList<darNotesMaster> notesMasterArrayList) {
        this.notesMasterArrayList = notesMasterArrayList;
    }
}
