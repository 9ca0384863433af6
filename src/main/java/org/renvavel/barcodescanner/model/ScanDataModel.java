package org.renvavel.barcodescanner.model;

/**
 * What a stored code holds, kept as JSON in the database: its text and its image as Base64.
 */
public class ScanDataModel {
    private String text;
    private String imageData;

    public ScanDataModel(String text, String imageData) {
        this.text = text;
        this.imageData = imageData;
    }

    public String getText() {
        return text;
    }

    public String getImageData() {
        return imageData;
    }
}
