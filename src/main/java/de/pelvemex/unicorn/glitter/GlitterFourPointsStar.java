/*
 * Draws a four-pointed star with eight vertices, filled by a radial gradient that fades from the
 * tint color at the current alpha to transparent. It then has the base class draw a rhombus half
 * the star's side on top of it, with the same alpha. The int array holds two colors: entries 0–2
 * go to the base class for the rhombus and entries 3–5 tint the outer star, so it needs six
 * entries. Alpha starts at 0, so setAlpha must be called before draw or the outer star is fully
 * transparent.
 */
package de.pelvemex.unicorn.glitter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class GlitterFourPointsStar extends GlitterStar {

    /**
     * Twice the base class's fraction, so the outer star is twice the size of a plain rhombus
     * star.
     */
    private static final float STAR_PROPORTIONAL_WIDTH = 0.06f;

    private int red;
    private int green;
    private int blue;
    private int alpha = 0;

    public GlitterFourPointsStar(int[] rgb) {
        super(rgb[0], rgb[1], rgb[2]);
        this.red = rgb[3];
        this.green = rgb[4];
        this.blue = rgb[5];
    }

    @Override
    public void draw(Canvas canvas, int x, int y) {
        float side = calculateSide(canvas);
        float halfSide = side / 2f;
        // Sets how deep the concave corners sit. For example, side 60 gives halfSide 30 and
        // smallSide 27, so each inner vertex lies 3 px off the centre lines, at (x+33, y+27) and
        // so on.
        float smallSide = 0.45f * side;

        this.shader = new RadialGradient(x + halfSide, y + halfSide, side * 0.75f, Color.argb(alpha, red, green, blue), Color.argb(0, red, green, blue), Shader.TileMode.CLAMP);
        this.paint.setShader(this.shader);
        this.path.reset();
        this.path.moveTo(x + halfSide, y);
        this.path.lineTo((x + side) - smallSide, y + smallSide);
        this.path.lineTo(x + side, y + halfSide);
        this.path.lineTo((x + side) - smallSide, (y + side) - smallSide);
        this.path.lineTo(x + halfSide, y + side);
        this.path.lineTo(x + smallSide, (y + side) - smallSide);
        this.path.lineTo(x, y + halfSide);
        this.path.lineTo(x + smallSide, y + smallSide);
        this.path.lineTo(x + halfSide, y);
        canvas.drawPath(this.path, this.paint);

        // Draw the inner rhombus centred inside the four-pointed star
        double xOffset = 0.25 * side;
        double yOffset = 0.25 * side;
        // Passing halfSide overrides the base class's own 3% size. The quarter-side offsets put
        // the rhombus centre at x + side/4 + side/4 = x + halfSide, which is the star's centre, up
        // to int truncation.
        super.draw(canvas, halfSide, (int) (x + xOffset), (int) (y + yOffset));
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept here as well because the base class's alpha is private and this class's gradient
        // needs it too.
        this.alpha = alpha;
        super.setAlpha(alpha);
    }

    private float calculateSide(Canvas canvas) {
        return Math.min(canvas.getWidth(), canvas.getHeight()) * STAR_PROPORTIONAL_WIDTH;
    }
}
