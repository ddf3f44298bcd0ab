/*
 * Drives SettingsActivity under Robolectric the way a finger does: it finds a preference's row in
 * the list, taps it and works the dialog that opens. It then checks what was stored in the default
 * SharedPreferences and, through Wallpaper, what the wallpaper paints. After each tap or button
 * press the main looper is idled so that posted click handlers and dialog callbacks have run
 * before anything is asserted.
 */
package de.pelvemex.unicorn.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import de.pelvemex.unicorn.R;
import de.pelvemex.unicorn.glitter.GlitterMove;
import de.pelvemex.unicorn.services.GlitterColorService;
import de.pelvemex.unicorn.services.Wallpaper;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Works the settings screen as a user does: taps rows, picks in dialogs and presses OK or Cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The application's default preference store, which the settings screen writes to and the
     * assertions read back.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private SettingsActivity activity;
    private GlitterColorService colors;

    @Before
    public void openSettings() {
        colors = GlitterColorService.getGlitterColorService(RuntimeEnvironment.getApplication());
        // Each test starts from colour index 0, so the colour row's first state does not depend on
        // an earlier test.
        colors.setCurrentColorIndex(0);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void tearDownGlide() {
        // Glide keeps a process-wide instance, so it is torn down between tests.
        Glide.tearDown();
    }

    @Test
    public void colourDialogStoresTheTappedColourOnOkOnly() {
        View row = tap("glitter_color");
        pick((GridView) dialog().findViewById(R.id.colorGrid), 5);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(5, preferences.getInt("glitter_color", -1));
        // The service's current colour follows the stored index.
        assertArrayEquals(colors.getColors()[5], colors.getCurrentColor());
        ColorDrawable swatch = (ColorDrawable) row.findViewById(R.id.selectedColorView).getBackground();
        // The row's swatch shows the RGB of colour 5.
        assertEquals(Color.rgb(255, 50, 150), swatch.getColor());

        // Cancel path: picking colour 2 and pressing Cancel must leave index 5 both in the
        // preferences and in the service.
        tap("glitter_color");
        pick((GridView) dialog().findViewById(R.id.colorGrid), 2);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, preferences.getInt("glitter_color", -1));
        assertArrayEquals(colors.getColors()[5], colors.getCurrentColor());
    }

    @Test
    public void dateDialogStoresMonthAndDayAndTheWallpaperFollows() throws Exception {
        // Winter starts in 5 days and fall 30 days ago: today lies in fall.
        preferences.edit()
                .putInt("start_spring_date", Wallpaper.dayFromToday(10))
                .putInt("start_summer_date", Wallpaper.dayFromToday(20))
                .putInt("start_fall_date", Wallpaper.dayFromToday(30))
                .putInt("start_winter_date", Wallpaper.dayFromToday(5))
                .commit();
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.show();
        wallpaper.awaitScene();
        // Under these dates this point shows the colour expected while today lies in fall.
        assertEquals(Color.rgb(220, 120, 30), wallpaper.pixel(40, 300));

        tap("start_winter_date");
        DatePicker picker = dialog().findViewById(R.id.simpleDatePicker);
        int year = Resources.getSystem().getIdentifier("year", "id", "android");
        // The platform's year field is found through its framework id and must be hidden, since
        // only month and day are stored.
        assertEquals(View.GONE, picker.findViewById(year).getVisibility());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The picker's fixed year turns 29 February into 1 March, today at the latest.
        yesterday.set(Calendar.YEAR, 2015);
        // The value stored is month * 100 + day with a zero-based month, so 14 March gives 2 * 100
        // + 14 = 214.
        picker.updateDate(2015, yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        press(DialogInterface.BUTTON_POSITIVE);
        // Winter now started yesterday, so today lies in winter.
        assertEquals(yesterday.get(Calendar.MONTH) * 100 + yesterday.get(Calendar.DAY_OF_MONTH),
                preferences.getInt("start_winter_date", -1));

        wallpaper.showAgain();
        // After showAgain makes the service read the settings anew, the same point shows the
        // winter colour.
        assertEquals(Color.rgb(235, 240, 250), wallpaper.pixel(40, 300));
    }

    @Test
    public void slidersStoreTheirValueOnReleaseForNewGlitter() {
        // Duration: minimum 5, step 5; gravity: minimum 1, step 1.
        slide("glitter_moves_count", 1);
        slide("glitter_gravity", 29);
        // Duration progress 1 is one step above the minimum: 5 + 1 * 5 = 10 moves.
        assertEquals(10, preferences.getInt("glitter_moves_count", -1));
        assertEquals(20, preferences.getInt("glitter_gravity", -1));

        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // The move reads the stored settings through the activity and starts at (100, 100) in the
        // current colour.
        GlitterMove move = new GlitterMove(activity, 100, 100, colors.getCurrentColor());
        move.drawAndMove(new Canvas(bitmap));
        // After the first step the topmost painted row lies 20 rows, give or take one, below the
        // start row 100.
        assertEquals(120, topmostDrawnRow(bitmap), 1);
        int moves = 1;
        while (!move.isFinished()) {
            move.drawAndMove(new Canvas(bitmap));
            moves++;
        }
        // Counting the first draw, the move ends after exactly the stored 10 steps.
        assertEquals(10, moves);
    }

    @Test
    public void switchesTurnSeasonsAndGlitterOffInTheWallpaper() throws Exception {
        // Each key is read with a default of true, so assertFalse proves the tap stored false.
        String[] keys = {"seasons_active", "glitter_is_active", "christmas_time_is_active",
                "easter_time_is_active", "halloween_time_is_active"};
        for (String key : keys) {
            tap(key);
            assertFalse(key, preferences.getBoolean(key, true));
        }
        // Winter from today on, were seasons on.
        preferences.edit()
                .putInt("start_winter_date", Wallpaper.dayFromToday(0))
                .putInt("start_spring_date", Wallpaper.dayFromToday(10))
                .commit();
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.show();
        wallpaper.awaitScene();
        // With seasons off the point shows this colour, not the winter one the stored dates would
        // give.
        assertEquals(Color.rgb(20, 150, 40), wallpaper.pixel(40, 300));
        wallpaper.touch(160, 20);
        // With glitter off, a touch leaves no glitter pixel in the sky.
        assertEquals(0, wallpaper.glitter()[0]);
    }

    private static AlertDialog dialog() {
        // Robolectric's ShadowDialog returns the most recent dialog, so the helpers act on
        // whichever dialog the last tap opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling runs the click handler, the dismissal and the preference writes that the press
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(GridView grid, int position) {
        // A fresh cell view for the position is built and clicked, with the position passed as the
        // id as well.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Scrolls the row of the given preference into view and taps it; returns the row.
     */
    private View tap(String key) {
        ListView list = activity.getListView();
        View row = row(key);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private View row(String key) {
        Preference preference = activity.findPreference(key);
        ListView list = activity.getListView();
        for (int position = 0; position < list.getCount(); position++) {
            // Identity comparison: the list's items are the screen's Preference objects
            // themselves.
            if (list.getItemAtPosition(position) == preference) {
                // setSelection scrolls the row into view and idling lays it out; getChildAt counts
                // from the first visible row, so position 7 with row 3 first visible is child 4.
                list.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        // A key not on the screen fails the test instead of returning null.
        throw new AssertionError(key + " is not on the settings screen");
    }

    private void slide(String key, int progress) {
        SeekBar seekBar = row(key).findViewById(R.id.seekbar);
        seekBar.setProgress(progress);
        // setProgress alone is not a finger release, so the stop-tracking listener, taken from the
        // shadow, is called directly, as a release would call it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private static int topmostDrawnRow(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The bitmap starts fully transparent, so any pixel with nonzero alpha was drawn;
                // -1 means nothing was drawn.
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return y;
                }
            }
        }
        return -1;
    }
}
