/*
 * Extends ImageMaster with the id of the question-and-answer entry an image belongs to.
 */
package com.torvavel.note.diary.darmodel;

public class darQAImageMaster extends ImageMaster {
    private String qaId;

    public void setQAId(String qaId) {
        this.qaId = qaId;
    }
}
