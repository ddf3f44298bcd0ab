/*
 * Backs the wallpaper engine's surface holder with one ARGB bitmap the size of the display. Each
 * lockCanvas clears it and returns a canvas on it, and each unlockCanvasAndPost only counts the
 * frame, so the bitmap keeps the last frame painted for tests to read through pixel.
 */
package de.pelvemex.unicorn.services;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.internal.view.BaseSurfaceHolder;

/**
 * The surface Android gives a visible wallpaper engine, here a bitmap that keeps the last frame.
 */
final class BitmapSurface extends BaseSurfaceHolder {

    final Bitmap frame;
    /**
     * Tests compare this count before and after advancing time.
     */
    int framesPosted;

    BitmapSurface(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public Canvas lockCanvas() {
        // Clearing to transparent means each pixel shows only what the latest frame drew.
        frame.eraseColor(0);
        return new Canvas(frame);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        framesPosted++;
    }

    int pixel(int x, int y) {
        return frame.getPixel(x, y);
    }

    @Override
    public void onUpdateSurface() {
    }

    @Override
    public void onRelayoutContainer() {
    }

    @Override
    public boolean onAllowLockCanvas() {
        // Canvas locking is always allowed.
        return true;
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
