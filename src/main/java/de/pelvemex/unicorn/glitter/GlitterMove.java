/*
 * Animates one glitter star for a fixed number of frames. Each drawAndMove call moves the star by
 * its decaying move vector plus vertical gravity, lowers the alpha linearly, and draws the star.
 * The frame count and the gravity come from the default shared preferences, with the constants as
 * fallbacks. The star's shape is chosen from the parity of the current millisecond clock.
 * isFinished turns true once every frame is used.
 */
package de.pelvemex.unicorn.glitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;

public class GlitterMove {

    private static final int MOVES_COUNT = 25;
    private static final int GRAVITY_X = 0;
    private static final int GRAVITY_Y = 9;
    private static final float VECTOR_DECAY = 0.75f;

    private GlitterStar star;
    private int lastVectorX = 0;
    private int lastVectorY = 0;
    private int currentX;
    private int currentY;

    private int movesCount;
    private int movesLeft;

    private int gravityY;

    public GlitterMove(Context context, int x, int y, int[] rgb) {
        this.currentX = x;
        this.currentY = y;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        movesCount = preferences.getInt("glitter_moves_count", MOVES_COUNT);
        gravityY = preferences.getInt("glitter_gravity", GRAVITY_Y);
        movesLeft = movesCount;

        // An even millisecond picks a rhombus with only the first three color entries. An odd one
        // picks a four-point star, which reads all six entries.
        if (System.currentTimeMillis() % 2 == 0) {
            star = new GlitterRhombusStar(rgb[0], rgb[1], rgb[2]);
        } else {
            star = new GlitterFourPointsStar(rgb);
        }
    }

    public void setMoveVector(int x, int y) {
        // The vector is only taken before the first frame or right after it, while movesLeft is at
        // least movesCount - 1; later calls are ignored. It is stored as an offset from the
        // current position.
        if (movesLeft >= movesCount - 1) {
            lastVectorX = x - currentX;
            lastVectorY = y - currentY;
        }
    }

    public void drawAndMove(Canvas canvas) {

        if (movesLeft > 0) {
            calculateNextPosition();
            star.setAlpha(calculateAlpha());
            star.draw(canvas, currentX, currentY);
            movesLeft--;
        }
    }

    private int calculateAlpha() {
        int maxAlpha = 255;
        // Integer fade from full to nearly transparent. With movesCount 25: movesLeft 25 gives
        // 255, and movesLeft 5 gives 255 - 255*20/25 = 51.
        return maxAlpha - (maxAlpha * (movesCount - movesLeft) / movesCount);
    }

    public boolean isFinished() {

        return movesLeft <= 0;
    }

    private void calculateNextPosition() {
        currentX = currentX + GRAVITY_X + lastVectorX;
        currentY = currentY + gravityY + lastVectorY;
        // The cast truncates toward zero, so a vector of 10 becomes 7, 5, 3, 2, 1, 0. After that
        // only gravity moves the star, and since GRAVITY_X is 0 the horizontal drift stops.
        lastVectorX = (int) (lastVectorX * VECTOR_DECAY);
        lastVectorY = (int) (lastVectorY * VECTOR_DECAY);
    }
}
