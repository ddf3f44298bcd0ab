package de.pelvemex.unicorn.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import de.pelvemex.unicorn.R;
import de.pelvemex.unicorn.draw.UnicornBitmaps;
import de.pelvemex.unicorn.glitter.GlitterMove;
import de.pelvemex.unicorn.utils.TimePassage;

import java.util.ArrayList;
import java.util.List;

/**
 * Our wallpaperservice implementation
 */
public class UnicornService extends WallpaperService {


	/**
	 * In this method we create a new engine for our unicorn wallpaper to run in
	 *
	 * @return your engine wrapper
	 */
	@Override
	public Engine onCreateEngine() {
		// All engines created here share the one GlitterColorService instance.
		return new UnicornEngine(this);
	}

	/**
	 * The implementation of the wallpaperservice engine.
	 */
	private class UnicornEngine extends Engine {

		private UnicornService service;

		private Paint paint = new Paint();

        private Shader shader;
		// current offset in the swipe direction
		private float xOffset;

		private GlitterColorService glitterColorService;
        // bitmaps of the unicorn scene
        private UnicornBitmaps unicornBitmaps;
		// calculates which elements from the unicorn are visible
		private TimePassage timePassage;

		// is the glitter active
		private boolean glitterActive = true;
		// list of the current glitter moves we draw
		private List<GlitterMove> glitterMoves = new ArrayList<>();
		// TouchX on the display
		private float touchX;
		// TouchY on the display
		private float touchY;
		// current glitter color
		private int[] currentGlitterColor;

		// Handler to draw everything
		private final Handler drawHandler = new Handler();
		// Handler to draw glitter
		private final Handler helpHandler = new Handler();

		/**
		 * Both handlers were created on the thread that builds the engine, so drawRunner and
		 * helpRunner run on that thread's looper.
		 */
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};

		/**
		 * Helper for the glitter handler.
		 * Keeps triggering draws while there are glitter moves left.
		 */
		private final Runnable helpRunner = new Runnable() {
			@Override
			public void run() {
				// draw glitter
				drawHandler.post(drawRunner);

				// and again if we have more to draw
				if (glitterMoves.size() > 0) {
					// 40 ms gives about 25 glitter frames per second. The chain ends once draw()
					// has removed every finished move.
					helpHandler.postDelayed(this, 40);
				}
			}
		};

		/**
		 * Constructor of our engine
		 *
		 * @param service our wallpaper service
		 */
		UnicornEngine(final UnicornService service) {
			super();

            this.service = service;

			final Display display = ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			// Real metrics include the system bar areas, so the bitmaps cover the full physical
			// display.
			display.getRealMetrics(metrics);

			unicornBitmaps = new UnicornBitmaps(service);
            // Bitmaps are sized only once, here. onSurfaceChanged does not regenerate them.
            unicornBitmaps.generateBitmaps(metrics.widthPixels, metrics.heightPixels);

            glitterColorService = GlitterColorService.getGlitterColorService(service);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// react on visibility of the wallpaper
			if (visible) {
				// it's now visible so we show something
				getPreferences();

				drawHandler.post(drawRunner);
				// The color is re-read on every show, so a color picked in the settings applies to
				// glitter created from now on. Existing moves keep the array they were given.
				currentGlitterColor = glitterColorService.getCurrentColor();

			} else {
				// it's not visible so we stop drawing and also remove the glitter moves from the handlers
				drawHandler.removeCallbacks(drawRunner);
				// Stopping helpRunner and clearing the list keeps old glitter from reappearing
				// when the wallpaper is shown again.
				helpHandler.removeCallbacks(helpRunner);
				glitterMoves.clear();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Every touch event, including moves and lifts, adds a glitter move while glitter is
			// active.
			super.onTouchEvent(event);

			// set current values from our actual glitter move
			touchX = event.getX();
			touchY = event.getY();

			// add a new glitter move if there is any active
			if (glitterActive) {
				// This chains the moves: the previous move's vector is aimed at this new touch
				// point.
				if (glitterMoves.size() > 0) {
					// we take the last one in the list and say its move vector is now this one
					glitterMoves.get(glitterMoves.size() - 1).setMoveVector((int) touchX, (int) touchY);
				}
				//Then we add a new one which will be drawed from the handler
				glitterMoves.add(new GlitterMove(service, (int) touchX, (int) touchY, currentGlitterColor));
				drawHandler.post(drawRunner);
				// Removing first keeps a single helpRunner chain alive. Otherwise each touch would
				// start another 40 ms loop.
				helpHandler.removeCallbacks(helpRunner);
				helpHandler.post(helpRunner);
			}

		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
		                             float xOffsetStep, float yOffsetStep,
		                             int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			// Android reports xOffset from 0 to 1 across the home screen pages. drawMovableParts
			// uses it to shift the scene.
			this.xOffset = xOffset;
			drawHandler.post(drawRunner);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
		                             int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Only the scene loop is cancelled here. draw() already skips painting when lockCanvas
			// returns null.
			drawHandler.removeCallbacks(drawRunner);
		}


		/**
		 * Reads the settings and creates or updates the time passage.
		 */
		private void getPreferences() {
			final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(service);

			final boolean hasSeason = sharedPref.getBoolean("seasons_active", true);
			glitterActive = sharedPref.getBoolean("glitter_is_active", true);
			final boolean hasChristmas = sharedPref.getBoolean("christmas_time_is_active", true);
			final boolean hasEaster = sharedPref.getBoolean("easter_time_is_active", true);
			final boolean hasHalloween = sharedPref.getBoolean("halloween_time_is_active", true);

			// Season starts must use TimePassage's encoding (zero-based month × 100 + day),
			// because they are compared with the current date in that form.
			final int winter = sharedPref.getInt("start_winter_date", getResources().getInteger(R.integer.default_winter_start));
			final int fall = sharedPref.getInt("start_fall_date", getResources().getInteger(R.integer.default_fall_start));
			final int spring = sharedPref.getInt("start_spring_date", getResources().getInteger(R.integer.default_spring_start));
			final int summer = sharedPref.getInt("start_summer_date", getResources().getInteger(R.integer.default_summer_start));

			// The existing instance is reused, so a settings change only updates its values.
			if (timePassage == null) {
				timePassage = new TimePassage(hasSeason, spring, summer, fall, winter, hasChristmas, hasEaster, hasHalloween);
			} else {
				timePassage.updateValues(hasSeason, spring, summer, fall, winter, hasChristmas, hasEaster, hasHalloween);
			}
		}

		/**
		 * Draw on the surface.
		 */
		private void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			boolean sceneDrawn = false;
			try {
				// lockCanvas returns null when the surface is not ready. The frame is then
				// skipped, but the rescheduling below still happens.
				canvas = holder.lockCanvas();
				if (canvas != null) {
                    // Order matters: later calls paint over earlier ones, so glitter ends up on
                    // top of the scene.
                    drawFixedParts(canvas);
                    sceneDrawn = drawMovableParts(canvas);
					// draw each glitter move and remove several if they are obsolete
					if (glitterActive) {
						// Finished moves are collected and removed after the loop, because
						// removing inside a for-each throws ConcurrentModificationException.
						List<GlitterMove> toRemove = new ArrayList<>();
						for (GlitterMove glitterMove : glitterMoves) {
							glitterMove.drawAndMove(canvas);
							if (glitterMove.isFinished()) {
								toRemove.add(glitterMove);
							}
						}
						glitterMoves.removeAll(toRemove);
					}
				}
			} finally {
				if (canvas != null) {
					// Unlocking in finally releases the surface even if a drawing call throws.
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// until the whole scene has been drawn, draw again in 400 ms
			drawHandler.removeCallbacks(drawRunner);
			// The removeCallbacks just above drops draws queued by touches, offsets or helpRunner.
			// At most one delayed draw is pending after each frame.
			if (!sceneDrawn) {
				drawHandler.postDelayed(drawRunner, 400);
			}
		}

        /**
         * Draws the parts of the scene which don't move.
         */
        private void drawFixedParts(final Canvas canvas) {
            // draw unicorn fixed elements
            unicornBitmaps.drawFixedParts(canvas, timePassage);
        }

        /**
         * Draws all parts which depend on the swipe offset.
         *
         * @return the result of the bitmaps' movable drawing
         */
        private boolean drawMovableParts(final Canvas canvas) {
            // draw unicorn moving elements
            return unicornBitmaps.drawMovableParts(canvas, timePassage, xOffset);
        }
    }
}
