package de.pelvemex.unicorn.services;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/**
 * Plays the live-wallpaper host: starts UnicornService, creates its engine and hands it a surface.
 */
public final class Wallpaper {

    static final int SKY = Color.rgb(150, 170, 255);
    /** The placeholder foreground's colour, which the scene paints along the bottom edge. */
    public static final int FOREGROUND = Color.rgb(110, 80, 40);

    public final WallpaperService.Engine engine;
    final BitmapSurface surface;

    public Wallpaper() throws ReflectiveOperationException {
        UnicornService service = Robolectric.setupService(UnicornService.class);
        engine = service.onCreateEngine();
        DisplayMetrics metrics = new DisplayMetrics();
        service.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(metrics);
        surface = new BitmapSurface(metrics.widthPixels, metrics.heightPixels);
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, surface);
    }

    public void show() {
        engine.onVisibilityChanged(true);
        idle();
    }

    /**
     * Hides the wallpaper and shows it again, which makes the service read the settings anew.
     */
    public void showAgain() {
        engine.onVisibilityChanged(false);
        show();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public int pixel(int x, int y) {
        return surface.pixel(x, y);
    }

    int width() {
        return surface.frame.getWidth();
    }

    int height() {
        return surface.frame.getHeight();
    }

    /**
     * Lets Glide deliver the bitmaps while the engine redraws every 400 ms, until a frame shows the
     * scene's foreground.
     */
    public void awaitScene() throws InterruptedException {
        for (int i = 0; i < 400 && surface.pixel(width() / 2, height() - 1) != FOREGROUND; i++) {
            Thread.sleep(25);
            advance(400);
        }
    }

    /**
     * A date in the settings' form, month * 100 + day.
     */
    public static int dayFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return day.get(Calendar.MONTH) * 100 + day.get(Calendar.DAY_OF_MONTH);
    }

    public void touch(int x, int y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
    }

    /**
     * Scans the plain sky above the hills: how many pixels glitter covers, their mean row and the
     * highest red among them.
     */
    public int[] glitter() {
        int count = 0;
        int rows = 0;
        int red = 0;
        for (int y = 0; y < 110; y++) {
            for (int x = 0; x < width(); x++) {
                int pixel = surface.pixel(x, y);
                if (pixel != SKY) {
                    count++;
                    rows += y;
                    red = Math.max(red, Color.red(pixel));
                }
            }
        }
        return new int[]{count, count == 0 ? 0 : rows / count, red};
    }
}
