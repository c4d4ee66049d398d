package com.torvavel.note.diary.darmodel;

/**
 * A stored picture: its row id and the JPEG bytes kept in the database.
 */
public class ImageMaster {
    private String imageId;
    private byte[] eventImage;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public byte[] getEventImage() {
        return eventImage;
    }

    public void setEventImage(byte[] eventImage) {
        this.eventImage = eventImage;
    }
}
