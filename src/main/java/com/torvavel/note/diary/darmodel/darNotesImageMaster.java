/*
 * Extends ImageMaster with the id of the note an image belongs to.
 */
package com.torvavel.note.diary.darmodel;

public class darNotesImageMaster extends ImageMaster {
    private String notesId;

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }
}
