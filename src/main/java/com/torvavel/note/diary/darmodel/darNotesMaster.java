/*
 * Holds one diary note: its id, dates, title, description, mood value and attached media. The
 * month, year and week fields can be set here but have no getters in this class. Images are held
 * two ways, as a plain path array and as a list of darNotesImageMaster entries.
 * Question-and-answer entries go in a separate list of darQAMaster.
 */
package com.torvavel.note.diary.darmodel;

import java.util.ArrayList;

public class darNotesMaster {
    private String notesID;
    private String notesCreatedDate;
    private String notesUpdatedDate;
    private String notesMonth;
    private String notesYear;
    private String notesWeek;
    private String notesTitle;
    private String notesDescription;
    /**
     * An int, unlike the other text-valued fields, so any emoji lookup happens outside this class.
     */
    private int notesFeelingEmoji;
    private String[] imagesPath;
    private ArrayList<darNotesImageMaster> imageMasterArrayList;
    private ArrayList<darQAMaster> qaMasterArrayList;

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this note;
     * null until a setter runs.
     */
    public ArrayList<darNotesImageMaster> getImageMasterArrayList() {
        return imageMasterArrayList;
    }

    /**
     * Returns the list set through setQAMasterArrayList, despite the different name.
     */
    public ArrayList<darQAMaster> getQuestionMasterArrayList() {
        return qaMasterArrayList;
    }

    public void setImageMasterArrayList(ArrayList<darNotesImageMaster> imageMasterArrayList) {
        this.imageMasterArrayList = imageMasterArrayList;
    }

    public void setQAMasterArrayList(ArrayList<darQAMaster> qaMasterArrayList) {
        this.qaMasterArrayList = qaMasterArrayList;
    }

    public String getNotesUpdatedDate() {
        return notesUpdatedDate;
    }

    public void setNotesUpdatedDate(String notesUpdatedDate) {
        this.notesUpdatedDate = notesUpdatedDate;
    }

    public String getNotesID() {
        return notesID;
    }

    public void setNotesID(String notesID) {
        this.notesID = notesID;
    }

    public String getNotesCreatedDate() {
        return notesCreatedDate;
    }

    public void setNotesCreatedDate(String notesCreatedDate) {
        this.notesCreatedDate = notesCreatedDate;
    }

    public void setNotesMonth(String notesMonth) {
        this.notesMonth = notesMonth;
    }

    public void setNotesYear(String notesYear) {
        this.notesYear = notesYear;
    }

    public void setNotesWeek(String notesWeek) {
        this.notesWeek = notesWeek;
    }

    public String getNotesTitle() {
        return notesTitle;
    }

    public void setNotesTitle(String notesTitle) {
        this.notesTitle = notesTitle;
    }

    public String getNotesDescription() {
        return notesDescription;
    }

    public void setNotesDescription(String notesDescription) {
        this.notesDescription = notesDescription;
    }

    public int getNotesFeelingEmoji() {
        return notesFeelingEmoji;
    }

    public void setNotesFeelingEmoji(int notesFeelingEmoji) {
        this.notesFeelingEmoji = notesFeelingEmoji;
    }

    /**
     * Returns the array itself, so writes to its elements show up in this note.
     */
    public String[] getImagesPath() {
        return imagesPath;
    }

    public void setImagesPath(String[] imagesPath) {
        this.imagesPath = imagesPath;
    }
}
