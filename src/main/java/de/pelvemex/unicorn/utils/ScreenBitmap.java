/*
 * Holds a bitmap that a Glide load in DrawHelper fills in later, for drawing code to read.
 */
package de.pelvemex.unicorn.utils;

import android.graphics.Bitmap;

/**
 * Class wrapper for a bitmap
 */
public class ScreenBitmap {

    /**
     * Stays null until the Glide callback in loadBitmapWithBounds calls setBitmap.
     */
    Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
