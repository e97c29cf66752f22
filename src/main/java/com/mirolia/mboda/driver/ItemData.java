package com.mirolia.mboda.driver;

/**
 * One ride type of the registration spinner: its text and its picture.
 */
public class ItemData {
    private final String text;
    private final int imageId;

    public ItemData(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public String getText() {
        return text;
    }

    public int getImageId() {
        return imageId;
    }
}
