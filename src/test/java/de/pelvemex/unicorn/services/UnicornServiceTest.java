/*
 * Each test builds a Wallpaper, makes it visible, waits with awaitScene until the scene is painted
 * and then samples pixels of the last frame. Settings are changed in the default preferences and
 * applied with showAgain, which hides and shows the engine so it reads them anew. Glide is torn
 * down after each test.
 */
package de.pelvemex.unicorn.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;

import de.pelvemex.unicorn.utils.TimePassage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Runs the wallpaper as Android does and reads the frames its engine paints. The placeholder
 * layers are solid shapes, so a point tells which layer lies on top there (screen 320 x 470).
 */
@RunWith(RobolectricTestRunner.class)
public class UnicornServiceTest {

    /**
     * Exact colours of two placeholder layers, used to find a layer's left edge by scanning one
     * row.
     */
    private static final int UNICORN = Color.rgb(255, 240, 250);
    private static final int BUSH = Color.rgb(20, 90, 40);

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    @Test
    public void paintsTheSkyUntilEveryBitmapHasArrivedThenTheLayers() throws Exception {
        // Pausing Glide holds back every bitmap, so the first frames show the sky only.
        Glide.with(RuntimeEnvironment.getApplication()).pauseRequests();
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.show();
        int bottom = wallpaper.height() - 1;
        int centre = wallpaper.width() / 2;
        // The gradient's last stop fills the bottom row while no layer is placed.
        assertEquals(Color.rgb(102, 206, 170), wallpaper.pixel(centre, bottom));
        int frames = wallpaper.surface.framesPosted;
        Wallpaper.advance(400);
        // While it waits for bitmaps the engine posts exactly one more frame in 400 ms.
        assertEquals(frames + 1, wallpaper.surface.framesPosted);

        Glide.with(RuntimeEnvironment.getApplication()).resumeRequests();
        // awaitScene loops until the bottom centre pixel turns FOREGROUND.
        wallpaper.awaitScene();
        // The foreground is placed from the bottom edge up, the unicorn from the top down.
        assertEquals(Wallpaper.FOREGROUND, wallpaper.pixel(centre, bottom));
        // Row 314 lies on the unicorn and row 100 in plain sky.
        assertEquals(UNICORN, wallpaper.pixel(centre, 314));
        assertEquals(Wallpaper.SKY, wallpaper.pixel(centre, 100));
    }

    @Test
    public void winterAndSummerPaintOtherSkiesAndLayers() throws Exception {
        // Holidays off, so no holiday layer covers the sampled points.
        holidays(false);
        // Winter starts today, spring in 10 days, summer in 20 and fall in 30, so winter is
        // current.
        seasonsFromToday("start_winter_date", "start_spring_date", "start_summer_date", "start_fall_date");
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.show();
        wallpaper.awaitScene();
        // Sky at the left edge, one layer at (40, 300) and the foreground at (40, 420).
        int[] winter = {wallpaper.pixel(1, 200), wallpaper.pixel(40, 300), wallpaper.pixel(40, 420)};

        // Rotating the keys makes summer start today.
        seasonsFromToday("start_summer_date", "start_fall_date", "start_winter_date", "start_spring_date");
        wallpaper.showAgain();
        int[] summer = {wallpaper.pixel(1, 200), wallpaper.pixel(40, 300), wallpaper.pixel(40, 420)};

        // The winter gradient lightens the sky's middle bands.
        assertTrue(Color.red(winter[0]) > Color.red(summer[0]) + 40);
        assertEquals(Color.rgb(235, 240, 250), winter[1]);
        assertEquals(Color.rgb(20, 150, 40), summer[1]);
        assertEquals(Wallpaper.FOREGROUND, winter[2]);
        assertEquals(Color.rgb(150, 220, 80), summer[2]);
    }

    @Test
    public void holidayLayersFollowTheDate() throws Exception {
        // A TimePassage with the same dates predicts today's holidays, so each check holds on any
        // day of the year.
        TimePassage today = new TimePassage(true, 220, 520, 822, 1121, true, true, true);
        holidays(true);
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.show();
        wallpaper.awaitScene();
        int hat = wallpaper.pixel(142, 252);
        int eggs = wallpaper.pixel(43, 339);

        holidays(false);
        wallpaper.showAgain();

        // The hat point is red only at Christmas, and only then does it change when the holidays
        // are switched off.
        assertEquals(today.isNowChristmasTime(), hat == Color.rgb(220, 0, 0));
        assertEquals(today.isNowChristmasTime(), hat != wallpaper.pixel(142, 252));
        assertEquals(today.isNowEasterTime(), eggs == Color.rgb(120, 200, 250));
        // When Easter and Halloween fall together, the egg point does not show the Halloween
        // colour.
        assertEquals(today.isNowHalloweenTime() && !today.isNowEasterTime(), eggs == Color.rgb(120, 40, 160));
        assertEquals(today.isNowEasterTime() || today.isNowHalloweenTime(), eggs != wallpaper.pixel(43, 339));
    }

    @Test
    public void swipingMovesNearerLayersFurther() throws Exception {
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.show();
        wallpaper.awaitScene();
        int unicornLeft = leftEdge(wallpaper, 314, UNICORN);
        int bushLeft = leftEdge(wallpaper, 378, BUSH);

        // xOffset 1 with xPixels equal to minus the width: swiped to the last page.
        wallpaper.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, -wallpaper.width(), 0);
        Wallpaper.idle();

        // A full swipe moves the unicorn by 15 % of the width and the front bush by 35 %.
        assertEquals(48, unicornLeft - leftEdge(wallpaper, 314, UNICORN), 1);
        // On the 320 px wide screen, 15 % is 48 px and 35 % is 112 px.
        assertEquals(112, bushLeft - leftEdge(wallpaper, 378, BUSH), 1);
    }

    @Test
    public void touchesThrowGlitterThatFallsAndFades() throws Exception {
        // Five steps per move with gravity 10, so the glitter is gone within the later 440 ms.
        preferences.edit().putInt("glitter_moves_count", 5).putInt("glitter_gravity", 10).commit();
        GlitterColorService.getGlitterColorService(RuntimeEnvironment.getApplication()).setCurrentColorIndex(5);
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.show();

        wallpaper.touch(160, 20);
        // The result holds the number of glitter pixels, their mean row and their highest red.
        int[] first = wallpaper.glitter();
        // Colour 5 is (255, 50, 150): its red, fading, still shows over the sky's 150.
        assertTrue(first[0] > 0 && first[2] > 200);
        Wallpaper.advance(40);
        int[] second = wallpaper.glitter();
        // The mean row grows, so the glitter has fallen.
        assertTrue(second[0] > 0 && second[1] > first[1]);
        Wallpaper.advance(400);
        assertEquals(0, wallpaper.glitter()[0]);
    }

    @Test
    public void glitterSwitchedOffOrHiddenLeavesNone() throws Exception {
        // With glitter off, a touch paints nothing in the sky.
        preferences.edit().putBoolean("glitter_is_active", false).commit();
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.show();
        wallpaper.touch(160, 20);
        assertEquals(0, wallpaper.glitter()[0]);

        preferences.edit().putBoolean("glitter_is_active", true).commit();
        wallpaper.showAgain();
        wallpaper.touch(160, 20);
        assertNotEquals(0, wallpaper.glitter()[0]);
        // Hiding and showing again clears glitter already thrown.
        wallpaper.showAgain();
        assertEquals(0, wallpaper.glitter()[0]);
    }

    /**
     * The first x from the left in that row with exactly this colour; the test fails if there is
     * none.
     */
    private static int leftEdge(Wallpaper wallpaper, int row, int colour) {
        for (int x = 0; x < wallpaper.width(); x++) {
            if (wallpaper.pixel(x, row) == colour) {
                return x;
            }
        }
        throw new AssertionError("no such colour in row " + row);
    }

    private void holidays(boolean active) {
        preferences.edit()
                .putBoolean("christmas_time_is_active", active)
                .putBoolean("easter_time_is_active", active)
                .putBoolean("halloween_time_is_active", active)
                .commit();
    }

    /**
     * Stores the four season starts today, in 10, 20 and 30 days, so the first one is current.
     */
    private void seasonsFromToday(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < keys.length; i++) {
            // keys[0] starts today, keys[1] in 10 days, keys[2] in 20 and keys[3] in 30.
            editor.putInt(keys[i], Wallpaper.dayFromToday(10 * i));
        }
        editor.commit();
    }
}
