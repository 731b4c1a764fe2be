package com.zenbetra.benben.view.richeditor;

import android.graphics.Bitmap;

/**
 * A body block ready for the editor: the text, or the image path with its decoded bitmap.
 */
public class EditDataImage {
    public String inputStr;
    public String imagePath;
    public Bitmap bitmap;

    public EditDataImage(EditData editData) {
        this(editData, null);
    }

    public EditDataImage(EditData editData, Bitmap bitmap) {
        this.inputStr = editData.inputStr;
        this.imagePath = editData.imagePath;
        this.bitmap = bitmap;
    }

    public EditDataImage(Bitmap bitmap, String imagePath) {
        this.bitmap = bitmap;
        this.imagePath = imagePath;
    }
}
