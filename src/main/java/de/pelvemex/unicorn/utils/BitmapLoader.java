package de.pelvemex.unicorn.utils;

/**
 * This interface is used for signaling from a glide target that the image was successfully loaded
 */
public interface BitmapLoader {
    /**
     * Called after the loaded bitmap has been set on its ScreenBitmap.
     */
    void onResourceReady();

}
