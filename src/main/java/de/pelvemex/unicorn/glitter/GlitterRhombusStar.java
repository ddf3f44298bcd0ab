/*
 * Draws the base class's plain rhombus at its default size, since draw only delegates to the base.
 */
package de.pelvemex.unicorn.glitter;

import android.graphics.Canvas;

public class GlitterRhombusStar extends GlitterStar {

    public GlitterRhombusStar(int red, int green, int blue) {
        super(red, green, blue);
    }

    @Override
    public void draw(Canvas canvas, int x, int y) {
        super.draw(canvas, x, y);
    }
}
