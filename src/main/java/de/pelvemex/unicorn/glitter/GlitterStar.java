/*
 * Base glitter shape: fills a diamond path with a radial gradient from a star color at the centre
 * to transparent white. On each draw, when the millisecond clock is divisible by 7, the color is a
 * random brighter variant between each base channel and 255; otherwise it is the base color, both
 * at the current alpha. Paint, shader and path are shared with subclasses and rebuilt on each
 * call, so every draw overwrites them.
 */
package de.pelvemex.unicorn.glitter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Random;

public abstract class GlitterStar {

    protected static final int MAX_COLOR = 255;
    protected static final int GLITTER_RANDOM = 7;
    private static final float STAR_PROPORTIONAL_WIDTH = 0.03f;

    protected Paint paint = new Paint();
    protected Shader shader;
    protected Path path = new Path();

    private boolean isGlittering = false;
    private int currentGlitterStep = 0;
    /**
     * Index 0 is the transparent white outer stop; index 1 is the centre stop, rewritten on every
     * draw.
     */
    private int[] colors = new int[2];
    private int alpha = MAX_COLOR;

    private int red;
    private int green;
    private int blue;


    public GlitterStar(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.colors[0] = Color.argb(0, MAX_COLOR, MAX_COLOR, MAX_COLOR);
        this.colors[1] = Color.argb(alpha, red, green, blue);
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        this.colors[1] = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void draw(Canvas canvas, int x, int y) {
        draw(canvas, calculateSide(canvas), x, y);
    }

    protected void draw(Canvas canvas, float side, int x, int y) {
        float halfSide = side / 2f;
        // About one frame in seven, judged by the millisecond clock, gets a glitter color.
        if (!isGlittering && System.currentTimeMillis() % GLITTER_RANDOM == 0) {
            setColor(
                    Color.argb(
                            alpha,
                            calculateRandomColor(MAX_COLOR, red),
                            calculateRandomColor(MAX_COLOR, green),
                            calculateRandomColor(MAX_COLOR, blue)
                    )
            );
        } else {
            setColor(Color.argb(alpha, red, green, blue));
        }
        // The radius is 0.75 of the side, measured from the centre. With side 30 that is 22.5 px,
        // while the diamond's corners are 15 px away, so they stay partly colored.
        shader = new RadialGradient(x + halfSide, y + halfSide, side * 0.75f, colors[1], colors[0], Shader.TileMode.CLAMP);

        paint.setShader(shader);
        path.reset();
        // Vertices run top, right, bottom, left around the square whose top-left corner is (x, y).
        path.moveTo(x + halfSide, y);
        path.lineTo(x + side, y + halfSide);
        path.lineTo(x + halfSide, y + side);
        path.lineTo(x, y + halfSide);
        path.lineTo(x + halfSide, y);
        canvas.drawPath(path, paint);
    }

    private int calculateRandomColor(int max, int min) {
        Random rand = new Random();
        // Gives an inclusive range from min to max; for example, base red 200 yields 200..255.
        return rand.nextInt((max - min) + 1) + min;
    }

    private float calculateSide(Canvas canvas) {
        // Takes 3% of the canvas's shorter side; a 1080×1920 canvas gives 32.4.
        return Math.min(canvas.getWidth(), canvas.getHeight()) * STAR_PROPORTIONAL_WIDTH;
    }
}
