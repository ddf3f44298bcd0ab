package de.pelvemex.unicorn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Some help functions for drawing elements.
 */
public class DrawHelper {

    /**
     * Draws a bitmap at bounds computed from given percentage values.
     *
     * @param screenBitmap      bitmap to draw
     * @param canvas            where to draw
     * @param leftOffset        starting x position
     * @param topOffset         starting y position
     * @param percentageWidth   width percentage
     * @param screenWidth       width of the current screen
     * @param screenHeight      height of the current screen
     * @param bottomBasedCoords true if your bottom is your starting point (!= android default (top)
     */
    public void setBoundsFromPercentage(final ScreenBitmap screenBitmap,
                                        Canvas canvas, final float leftOffset, final float topOffset, final float percentageWidth, final int screenWidth, final int screenHeight,
                                        final boolean bottomBasedCoords) {
        // The bitmap must already be loaded. Before Glide's callback it is null, and getWidth
        // throws NullPointerException.
        Bitmap bitmap = screenBitmap.getBitmap();
        // Only left and top are used. The bitmap is drawn at its own size, which
        // loadBitmapWithBounds already fitted.
        final CanvasBounds bounds = getObjectBounds(leftOffset, topOffset, percentageWidth, screenWidth, screenHeight,
                bitmap.getWidth(), bitmap.getHeight(), bottomBasedCoords);
        canvas.drawBitmap(bitmap, bounds.getLeft(), bounds.getTop(), null);
    }

    /**
     * This method loads a bitmap from android resources and sets given bounds
     *
     * @param context         Context
     * @param bitmapLoader    the interface which will be notified when done
     * @param pictureId       the picture id of the image to load
     * @param screenBitmap    the bitmap wrapper which will get the loaded bitmap
     * @param screenWidth     width of the current screen
     * @param screenHeight    height of the current screen
     * @param percentageWidth percentage width
     * @return the given picture id
     */
    public Integer loadBitmapWithBounds(final Context context, final BitmapLoader bitmapLoader,
                                        final Integer pictureId, final ScreenBitmap screenBitmap,
                                        final int screenWidth,
                                        final int screenHeight,
                                        final float percentageWidth) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header: outWidth and outHeight are filled without allocating pixels.
        // This gives the aspect ratio for the target size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), pictureId, options);

        // Offsets are 0 because only the width and height of these bounds are used.
        final CanvasBounds bounds = getObjectBounds(0, 0, percentageWidth, screenWidth, screenHeight, options.outWidth, options.outHeight, false);
        // This is asynchronous and returns before the bitmap exists. Example: a 1080 px screen, 50
        // % width and a 400 × 600 image give a 540 × 810 target, which fitCenter fills while
        // keeping the ratio.
        Glide.with(context)
                .asBitmap()
                .load(pictureId)
                .apply(RequestOptions.fitCenterTransform())
                .into(new SimpleTarget<Bitmap>(bounds.getRight() - bounds.getLeft(), bounds.getBottom() - bounds.getTop()) {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, final Transition<? super Bitmap> transition) {
                        // The bitmap is set before notifying, so the listener already sees it.
                        screenBitmap.setBitmap(bitmap);

                        bitmapLoader.onResourceReady();
                    }
                });
        return pictureId;
    }

    /**
     * This method will return bounds
     *
     * @param leftOffset        left offset in percent of the screen width
     * @param topOffset         top offset in percent of the screen height
     * @param percentageWidth   width of the new bounds in percent of the screen width
     * @param screenWidth       width of the screen
     * @param screenHeight      height of the screen
     * @param imageWidth        width of the image
     * @param imageHeight       height of the image
     * @param bottomBasedCoords true if the top offset is measured from the bottom
     * @return a canvasbound
     */
    public CanvasBounds getObjectBounds(
            final float leftOffset,
            final float topOffset, final float percentageWidth,
            final int screenWidth,
            final int screenHeight, final int imageWidth,
            final int imageHeight,
            final boolean bottomBasedCoords) {
        // Example: offsets 10 and 20, width 50, screen 1080 × 1920 and image 400 × 600 give left
        // 108, top 384, right 648, height 810 and bottom 1194.
        final int left = Math.round(leftOffset * screenWidth / 100);
        final int top = Math.round(topOffset * screenHeight / 100);
        final int right = Math.round(percentageWidth * screenWidth / 100) + left;
        // Integer division truncates the height. An imageWidth of 0 throws ArithmeticException.
        final int height = (right - left) * imageHeight / imageWidth;
        final int bottom = top + height;

        if (bottomBasedCoords) {
            // Here top is measured up from the bottom edge. With the numbers above this gives
            // bottom 1536 and top 726.
            int flippedBottom = screenHeight - top;
            return new CanvasBounds(left, flippedBottom - height, right, flippedBottom);
        }
        return new CanvasBounds(left, top, right, bottom);
    }

    public float getBoundDependingOnOffset(final float xOffset, final float minLeft,
                                           final float maxLeft) {
        // xOffset 0 gives maxLeft and 1 gives minLeft. For example, minLeft -100, maxLeft 0 and
        // xOffset 0.25 give -25.
        return minLeft + (1 - xOffset) * (maxLeft - minLeft);
    }
}
