/*
 * A scene contract: load bitmaps for a screen size, paint a static backdrop, then paint
 * progress-driven layers and return a flag.
 */
package de.pelvemex.unicorn.draw;

import android.graphics.Canvas;

import de.pelvemex.unicorn.utils.BitmapLoader;
import de.pelvemex.unicorn.utils.TimePassage;

public interface UnicornScreen extends BitmapLoader {
    void generateBitmaps(int widthPixels, int heightPixels);

    void drawFixedParts(final Canvas canvas, TimePassage time);

    boolean drawMovableParts(Canvas canvas, TimePassage time, float progress);

}
