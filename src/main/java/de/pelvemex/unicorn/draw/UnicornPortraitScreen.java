/*
 * Draws a portrait unicorn landscape in two passes for the UnicornScreen contract. generateBitmaps
 * asks DrawHelper to load twenty-six drawables, each paired with its own ScreenBitmap field and a
 * width constant, and passes this object as the loader so onResourceReady can count completions.
 * drawFixedParts paints a flat sky color and then a vertical gradient chosen by whether
 * TimePassage reports winter. drawMovableParts does nothing until that count reaches the list
 * size. After that, each frame it hands the layers to the helper in a fixed order, picking
 * seasonal and holiday variants and passing progress-dependent offsets.
 */
package de.pelvemex.unicorn.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import de.pelvemex.unicorn.R;
import de.pelvemex.unicorn.utils.CanvasBounds;
import de.pelvemex.unicorn.utils.DrawHelper;
import de.pelvemex.unicorn.utils.ScreenBitmap;
import de.pelvemex.unicorn.utils.TimePassage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds one ScreenBitmap per image and keeps every variant loaded at once. The drawing pass only
 * decides which of them go to the helper for the current date.
 */
class UnicornPortraitScreen implements UnicornScreen {

    /**
     * Each WIDTH constant is passed to both loadBitmapWithBounds and setBoundsFromPercentage for
     * the same images, so changing one affects the loading and the placement together.
     * HEIGHT_OFFSET constants are the fourth argument of setBoundsFromPercentage.
     */
    private static final float BUSH_WIDTH_IN_PERCENTAGE = 36f;
    private static final float EASTER_HALLOWEEN_1_HEIGHT_OFFSET = 16f;
    private static final float EASTER_HALLOWEEN_2_HEIGHT_OFFSET = 16.5f;
    private static final float EASTER_HALLOWEEN_WIDTH_IN_PERCENTAGE = 27f;
    private static final float TREES_HEIGHT_OFFSET = 32f;
    private static final float BG3_HEIGHT_OFFSET = 24f;
    private static final float BG2_HEIGHT_OFFSET = 26f;
    private static final float BG1_HEIGHT_OFFSET = 31f;
    private static final float UNICORN_HEIGHT_OFFSET = 44.75f;
    private static final float BG1_WIDTH_IN_PERCENTAGE = 106f;
    private static final float BG2_WIDTH_IN_PERCENTAGE = 104f;
    private static final float BG3_WIDTH_IN_PERCENTAGE = 102f;
    private static final float BUSH_BG_HEIGHT_OFFSET = 36f;
    private static final float BUSH_BG_WIDTH_IN_PERCENTAGE = 109f;
    private static final float TREES_WIDTH_IN_PERCENTAGE = 115f;
    private static final float UNICORN_WIDTH_IN_PERCENTAGE = 65f;
    private static final float FOREGROUND_WIDTH_IN_PERCENTAGE = 200f;
    /**
     * drawFixedParts reuses this paint and sets a new shader on it on each call.
     */
    private DrawHelper helper = new DrawHelper();
    private Paint paint = new Paint();

    /**
     * Counts onResourceReady calls. It is never reset here, so once readyToDraw turns true it
     * stays true, even if generateBitmaps runs again.
     */
    private int bitmapReadyCount = 0;
    private boolean readyToDraw = false;

    /**
     * Starts empty so the size check in onResourceReady cannot report readiness before
     * generateBitmaps has replaced it with the 26 loader results.
     */
    private List<Integer> bitmaps = new ArrayList<>();

    /**
     * Most layers have a base image plus seasonal or holiday variants. drawMovableParts chooses
     * among them each frame from the TimePassage flags.
     */
    private ScreenBitmap bg1 = new ScreenBitmap();
    private ScreenBitmap bg1InWinter = new ScreenBitmap();
    private ScreenBitmap bg2 = new ScreenBitmap();
    private ScreenBitmap bg2InWinter = new ScreenBitmap();
    private ScreenBitmap bg3 = new ScreenBitmap();
    private ScreenBitmap bg3InWinter = new ScreenBitmap();
    private ScreenBitmap bushBackground = new ScreenBitmap();
    private ScreenBitmap bushBackgroundInWinter = new ScreenBitmap();
    private ScreenBitmap trees = new ScreenBitmap();
    private ScreenBitmap treesInWinter = new ScreenBitmap();
    private ScreenBitmap treesInSpring = new ScreenBitmap();
    private ScreenBitmap treesInSummer = new ScreenBitmap();
    private ScreenBitmap treesInFall = new ScreenBitmap();
    private ScreenBitmap treesXmas = new ScreenBitmap();
    private ScreenBitmap unicornShadow = new ScreenBitmap();
    private ScreenBitmap unicorn = new ScreenBitmap();
    private ScreenBitmap unicornXmas = new ScreenBitmap();
    private ScreenBitmap unicornGrass = new ScreenBitmap();
    private ScreenBitmap unicornGrassInWinter = new ScreenBitmap();
    private ScreenBitmap easterEggs = new ScreenBitmap();
    private ScreenBitmap easterEggs2 = new ScreenBitmap();
    private ScreenBitmap halloween = new ScreenBitmap();
    private ScreenBitmap halloween2 = new ScreenBitmap();
    private ScreenBitmap bush1 = new ScreenBitmap();
    private ScreenBitmap foreground = new ScreenBitmap();
    private ScreenBitmap foregroundInSummer = new ScreenBitmap();

    /**
     * Used in this class only to load drawables in generateBitmaps.
     */
    private Context context;

    UnicornPortraitScreen(Context context) {
        this.context = context;
    }

    @Override
    public void generateBitmaps(int widthPixels, int heightPixels) {
        // The list is assigned in one step after all 26 calls have been made, so onResourceReady
        // sees the full size only from then on. The width constant used for each field here is the
        // same one drawMovableParts later uses for it.
        bitmaps = Arrays.asList(
                helper.loadBitmapWithBounds(context, this, R.drawable.background_3, bg3, widthPixels, heightPixels, BG3_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.background_3_winter, bg3InWinter, widthPixels, heightPixels, BG3_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.background_2, bg2, widthPixels, heightPixels, BG2_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.background_2_winter, bg2InWinter, widthPixels, heightPixels, BG2_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.background_1, bg1, widthPixels, heightPixels, BG1_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.background_1_winter, bg1InWinter, widthPixels, heightPixels, BG1_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.bush_background, bushBackground, widthPixels, heightPixels, BUSH_BG_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.bush_background_winter, bushBackgroundInWinter, widthPixels, heightPixels, BUSH_BG_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.trees, trees, widthPixels, heightPixels, TREES_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.trees_winter, treesInWinter, widthPixels, heightPixels, TREES_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.trees_spring, treesInSpring, widthPixels, heightPixels, TREES_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.trees_summer, treesInSummer, widthPixels, heightPixels, TREES_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.trees_fall, treesInFall, widthPixels, heightPixels, TREES_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.trees_xmas, treesXmas, widthPixels, heightPixels, TREES_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.unicorn_shadow_basis, unicornShadow, widthPixels, heightPixels, UNICORN_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.unicorn_basis, unicorn, widthPixels, heightPixels, UNICORN_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.unicorn_xmas_basis, unicornXmas, widthPixels, heightPixels, UNICORN_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.unicorn_foot_basis, unicornGrass, widthPixels, heightPixels, UNICORN_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.unicorn_foot_winter_basis, unicornGrassInWinter, widthPixels, heightPixels, UNICORN_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.easter_eggs, easterEggs, widthPixels, heightPixels, EASTER_HALLOWEEN_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.easter_eggs2, easterEggs2, widthPixels, heightPixels, EASTER_HALLOWEEN_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.halloween, halloween, widthPixels, heightPixels, EASTER_HALLOWEEN_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.halloween2, halloween2, widthPixels, heightPixels, EASTER_HALLOWEEN_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.bush_1, bush1, widthPixels, heightPixels, BUSH_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.foreground, foreground, widthPixels, heightPixels, FOREGROUND_WIDTH_IN_PERCENTAGE),
                helper.loadBitmapWithBounds(context, this, R.drawable.foreground_summer, foregroundInSummer, widthPixels, heightPixels, FOREGROUND_WIDTH_IN_PERCENTAGE)
        );
    }

    @Override
    public void drawFixedParts(final Canvas canvas, TimePassage time) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Fills the whole clip with flat blue first, so any area outside canvasBounds is still
        // covered.
        canvas.drawColor(Color.rgb(150, 170, 255));
        // The rectangle and the gradient line below both take their coordinates from these bounds.
        CanvasBounds canvasBounds = helper.getObjectBounds(0, 0, 100, width, height, 100, 100, true);
        // Five colors match the five stops in positions. LinearGradient rejects color and position
        // arrays of different lengths, so any edit must keep the two paired.
        final int summerGradient[] = new int[]{
                Color.rgb(143, 164, 255),
                Color.rgb(118, 198, 225),
                Color.rgb(115, 211, 180),
                Color.rgb(113, 224, 135),
                Color.rgb(102, 206, 170)
        };
        // Differs from summerGradient only at the 0.2 and 0.3 stops, which are lighter. The first
        // color and the last two are shared.
        final int winterGradient[] = new int[]{
                Color.rgb(143, 164, 255),
                Color.rgb(199, 232, 243),
                Color.rgb(187, 234, 219),
                Color.rgb(113, 224, 135),
                Color.rgb(102, 206, 170)
        };
        final int finalGradient[] = time.isNowWinter() ? winterGradient : summerGradient;
        // Stops are fractions along the gradient line: on bounds 1000 px tall, 0.3 falls 300 px
        // below the top and 0.67 falls at 670 px.
        final float positions[] = new float[]{
                0f, 0.2f, 0.3f, 0.67f, 1f
        };
        // Both x coordinates are the left edge, so the gradient runs straight down. CLAMP extends
        // the end colors beyond the top and bottom.
        final Shader shader = new LinearGradient(canvasBounds.getLeft(), canvasBounds.getTop(), canvasBounds.getLeft(), canvasBounds.getBottom(), finalGradient, positions, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRect(
                canvasBounds.getLeft(),
                canvasBounds.getTop(),
                canvasBounds.getRight(),
                canvasBounds.getBottom(),
                paint
        );
    }

    @Override
    public boolean drawMovableParts(Canvas canvas, TimePassage time, float progress) {
        // Nothing is passed to the helper until onResourceReady has counted every load. The
        // returned flag tells the caller whether this frame did so.
        if (readyToDraw) {
            // The flags are read once per frame so every layer in this call works from the same
            // date.
            boolean isChristmasOrNewYear = time.isNowChristmasTime();
            boolean isEasterTime = time.isNowEasterTime();
            boolean isHalloweenTime = time.isNowHalloweenTime();
            boolean isWinter = time.isNowWinter();
            boolean isSpring = time.isNowSpring();
            boolean isFall = time.isNowFall();
            boolean isSpringOrSummer = time.isNowSpringOrSummer();
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // BACKGROUND AND TREES
            if (isWinter) {
                // bg3 always gets an offset of 0, so unlike the other layers its position does not
                // depend on progress. Winter swaps all three backgrounds together.
                helper.setBoundsFromPercentage(bg3InWinter, canvas, 0, BG3_HEIGHT_OFFSET, BG3_WIDTH_IN_PERCENTAGE, width, height, false);
                // The pair given to getBoundDependingOnOffset differs per layer (-3 and -2 here,
                // -15 and -8 for trees, -100 and 0 for the foreground), while progress is the same
                // for all of them.
                helper.setBoundsFromPercentage(bg2InWinter, canvas, helper.getBoundDependingOnOffset(progress, -3, -2), BG2_HEIGHT_OFFSET, BG2_WIDTH_IN_PERCENTAGE, width, height, false);
                helper.setBoundsFromPercentage(bg1InWinter, canvas, helper.getBoundDependingOnOffset(progress, -2.5f, -.5f), BG1_HEIGHT_OFFSET, BG1_WIDTH_IN_PERCENTAGE, width, height, false);
            } else {
                helper.setBoundsFromPercentage(bg3, canvas, 0, BG3_HEIGHT_OFFSET, BG3_WIDTH_IN_PERCENTAGE, width, height, false);
                helper.setBoundsFromPercentage(bg2, canvas, helper.getBoundDependingOnOffset(progress, -3, -2), BG2_HEIGHT_OFFSET, BG2_WIDTH_IN_PERCENTAGE, width, height, false);
                helper.setBoundsFromPercentage(bg1, canvas, helper.getBoundDependingOnOffset(progress, -2.5f, -.5f), BG1_HEIGHT_OFFSET, BG1_WIDTH_IN_PERCENTAGE, width, height, false);
            }
            if (isWinter) {
                // The bush background uses the same pair and height in both seasons; only the
                // image changes.
                helper.setBoundsFromPercentage(bushBackgroundInWinter, canvas, helper.getBoundDependingOnOffset(progress, -6, -1), BUSH_BG_HEIGHT_OFFSET, BUSH_BG_WIDTH_IN_PERCENTAGE, width, height, false);
            } else {
                helper.setBoundsFromPercentage(bushBackground, canvas, helper.getBoundDependingOnOffset(progress, -6, -1), BUSH_BG_HEIGHT_OFFSET, BUSH_BG_WIDTH_IN_PERCENTAGE, width, height, false);
            }
            if (isWinter) { //winter
                // A base tree layer is handled in every season. The seasonal images below follow
                // it with identical position arguments.
                helper.setBoundsFromPercentage(treesInWinter, canvas, helper.getBoundDependingOnOffset(progress, -15, -8), TREES_HEIGHT_OFFSET, TREES_WIDTH_IN_PERCENTAGE, width, height, false);
            } else {
                helper.setBoundsFromPercentage(trees, canvas, helper.getBoundDependingOnOffset(progress, -15, -8), TREES_HEIGHT_OFFSET, TREES_WIDTH_IN_PERCENTAGE, width, height, false);
            }
            // Spring and fall are tested before isSpringOrSummer, so the summer trees are used
            // only when neither of those flags is set. If none of the three holds, no overlay is
            // placed.
            if (isSpring) {
                helper.setBoundsFromPercentage(treesInSpring, canvas, helper.getBoundDependingOnOffset(progress, -15, -8), TREES_HEIGHT_OFFSET, TREES_WIDTH_IN_PERCENTAGE, width, height, false);
            } else if (isFall) {
                helper.setBoundsFromPercentage(treesInFall, canvas, helper.getBoundDependingOnOffset(progress, -15, -8), TREES_HEIGHT_OFFSET, TREES_WIDTH_IN_PERCENTAGE, width, height, false);
            } else if (isSpringOrSummer) {
                helper.setBoundsFromPercentage(treesInSummer, canvas, helper.getBoundDependingOnOffset(progress, -15, -8), TREES_HEIGHT_OFFSET, TREES_WIDTH_IN_PERCENTAGE, width, height, false);
            }
            // The Christmas trees come after any seasonal trees and use the same arguments.
            if (isChristmasOrNewYear) {
                helper.setBoundsFromPercentage(treesXmas, canvas, helper.getBoundDependingOnOffset(progress, -15, -8), TREES_HEIGHT_OFFSET, TREES_WIDTH_IN_PERCENTAGE, width, height, false);
            }
            // UNICORN
            helper.setBoundsFromPercentage(unicornShadow, canvas, helper.getBoundDependingOnOffset(progress, 10, 25), UNICORN_HEIGHT_OFFSET, UNICORN_WIDTH_IN_PERCENTAGE, width, height, false);
            // Takes exactly the arguments of the shadow call just above, so the shadow and the
            // unicorn always coincide.
            helper.setBoundsFromPercentage(unicorn, canvas, helper.getBoundDependingOnOffset(progress, 10, 25), UNICORN_HEIGHT_OFFSET, UNICORN_WIDTH_IN_PERCENTAGE, width, height, false);
            // The holiday unicorn is handled in addition to the base unicorn and after it.
            if (isChristmasOrNewYear) {
                helper.setBoundsFromPercentage(unicornXmas, canvas, helper.getBoundDependingOnOffset(progress, 10, 25), UNICORN_HEIGHT_OFFSET, UNICORN_WIDTH_IN_PERCENTAGE, width, height, false);
            }
            // The grass at the unicorn's feet switches with winter like the backgrounds and reuses
            // the unicorn's arguments.
            if (isWinter) {
                helper.setBoundsFromPercentage(unicornGrassInWinter, canvas, helper.getBoundDependingOnOffset(progress, 10, 25), UNICORN_HEIGHT_OFFSET, UNICORN_WIDTH_IN_PERCENTAGE, width, height, false);
            } else {
                helper.setBoundsFromPercentage(unicornGrass, canvas, helper.getBoundDependingOnOffset(progress, 10, 25), UNICORN_HEIGHT_OFFSET, UNICORN_WIDTH_IN_PERCENTAGE, width, height, false);
            }
            // EASTER AND HALLOWEEN
            if (isEasterTime) {
                // Easter is checked before Halloween, so if both flags are set only the eggs are
                // used. These layers and the foreground pass true as the last argument, while the
                // scenery and the unicorn pass false.
                helper.setBoundsFromPercentage(easterEggs, canvas, helper.getBoundDependingOnOffset(progress, 75, 100), EASTER_HALLOWEEN_1_HEIGHT_OFFSET, EASTER_HALLOWEEN_WIDTH_IN_PERCENTAGE, width, height, true);
                // The second item has its own pair (-24, 0) and a slightly lower height offset
                // (16.5 against 16).
                helper.setBoundsFromPercentage(easterEggs2, canvas, helper.getBoundDependingOnOffset(progress, -24, 0), EASTER_HALLOWEEN_2_HEIGHT_OFFSET, EASTER_HALLOWEEN_WIDTH_IN_PERCENTAGE, width, height, true);
            } else if (isHalloweenTime) {
                helper.setBoundsFromPercentage(halloween, canvas, helper.getBoundDependingOnOffset(progress, 75, 100), EASTER_HALLOWEEN_1_HEIGHT_OFFSET, EASTER_HALLOWEEN_WIDTH_IN_PERCENTAGE, width, height, true);
                helper.setBoundsFromPercentage(halloween2, canvas, helper.getBoundDependingOnOffset(progress, -24, 0), EASTER_HALLOWEEN_2_HEIGHT_OFFSET, EASTER_HALLOWEEN_WIDTH_IN_PERCENTAGE, width, height, true);
            }
            // FOREGROUND
            helper.setBoundsFromPercentage(bush1, canvas, helper.getBoundDependingOnOffset(progress, 17, 52), 13, BUSH_WIDTH_IN_PERCENTAGE, width, height, true);
            // bush1 above uses a literal height of 13 rather than a constant. The foreground uses
            // height 0 and the widest pair, -100 to 0.
            helper.setBoundsFromPercentage(foreground, canvas, helper.getBoundDependingOnOffset(progress, -100, 0), 0, FOREGROUND_WIDTH_IN_PERCENTAGE, width, height, true);
            // The summer foreground follows the base foreground in spring and summer only.
            if (isSpringOrSummer) {
                helper.setBoundsFromPercentage(foregroundInSummer, canvas, helper.getBoundDependingOnOffset(progress, -100, 0), 0, FOREGROUND_WIDTH_IN_PERCENTAGE, width, height, true);
            }
        }
        // False while any load is still outstanding, and in that case this method does nothing
        // with the canvas.
        return readyToDraw;
    }

    @Override
    public void onResourceReady() {
        // The count is incremented before the check, so with 26 entries the flag turns true on the
        // 26th call. Using >= means extra calls still count as ready.
        bitmapReadyCount++;
        // The size check stops the initial empty list from counting as complete, since 0 >= 0
        // would otherwise pass.
        if (bitmaps.size() > 0 && bitmapReadyCount >= bitmaps.size()) {
            readyToDraw = true;
        }
    }
}
