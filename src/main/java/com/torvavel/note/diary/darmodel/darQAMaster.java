/*
 * Holds one question-and-answer row and the note it belongs to through notesID, with no logic of
 * its own. Each setter stores the reference it is given, and each getter returns that same
 * reference. A caller that changes a returned list or array therefore changes this object too.
 */
package com.torvavel.note.diary.darmodel;

import java.util.ArrayList;

/**
 * One answered question of a note: its saved pictures and the paths of pictures not saved yet.
 */
public class darQAMaster {
    private String qaId;
    private String notesID;
    private String question;
    private String answer;
    private ArrayList<darQAImageMaster> imageMasterArrayList;
    /**
     * Null until setImagesPath runs, as are the list above and every other field; nothing in this
     * class fills them.
     */
    private String[] imagesPath;

    public String getQaId() {
        return qaId;
    }

    public void setQaId(String qaId) {
        this.qaId = qaId;
    }

    public String getNotesID() {
        return notesID;
    }

    public void setNotesID(String notesID) {
        this.notesID = notesID;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<darQAImageMaster> getImageMasterArrayList() {
        return imageMasterArrayList;
    }

    public void setImageMasterArrayList(ArrayList<darQAImageMaster> imageMasterArrayList) {
        this.imageMasterArrayList = imageMasterArrayList;
    }

    public String[] getImagesPath() {
        return imagesPath;
    }

    public void setImagesPath(String[] imagesPath) {
        this.imagesPath = imagesPath;
    }
}
