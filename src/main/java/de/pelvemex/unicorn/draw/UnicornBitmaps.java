package de.pelvemex.unicorn.draw;

import android.content.Context;
import android.graphics.Canvas;

import de.pelvemex.unicorn.utils.TimePassage;

/**
 * The wallpaper service's handle on the unicorn scene: it hands every call to the screen layout.
 */
public class UnicornBitmaps {

    private final UnicornScreen screen;

    public UnicornBitmaps(Context context) {
        screen = new UnicornPortraitScreen(context);
    }

    public void generateBitmaps(int widthPixels, int heightPixels) {
        screen.generateBitmaps(widthPixels, heightPixels);
    }

    public void drawFixedParts(Canvas canvas, TimePassage time) {
        screen.drawFixedParts(canvas, time);
    }

    /**
     * Returns false while the scene's bitmaps are not all loaded.
     */
    public boolean drawMovableParts(Canvas canvas, TimePassage time, float progress) {
        return screen.drawMovableParts(canvas, time, progress);
    }
}
