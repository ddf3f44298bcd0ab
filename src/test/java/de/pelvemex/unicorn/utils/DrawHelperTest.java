/*
 * Checks getObjectBounds against edges worked out by hand, placed once from the top edge and once
 * from the bottom edge.
 */
package de.pelvemex.unicorn.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DrawHelperTest {

    private final DrawHelper helper = new DrawHelper();

    @Test
    public void boundsKeepTheImageRatioFromTheTopOrTheBottom() {
        // A 400 x 600 image, 50 % wide at 10 % and 20 % on a 1080 x 1920 screen.
        CanvasBounds fromTop = helper.getObjectBounds(10, 20, 50, 1080, 1920, 400, 600, false);
        // Left is 10 % of 1080 = 108 and the width is 50 % = 540, so right = 648; keeping 400:600
        // gives a height of 810, so top 384 (20 % of 1920) gives bottom 1194.
        assertEquals(108, fromTop.getLeft());
        assertEquals(384, fromTop.getTop());
        assertEquals(648, fromTop.getRight());
        assertEquals(1194, fromTop.getBottom());

        CanvasBounds fromBottom = helper.getObjectBounds(10, 20, 50, 1080, 1920, 400, 600, true);
        assertEquals(108, fromBottom.getLeft());
        // From the bottom edge: bottom = 1920 - 384 = 1536 and top = 1536 - 810 = 726.
        assertEquals(726, fromBottom.getTop());
        assertEquals(648, fromBottom.getRight());
        assertEquals(1536, fromBottom.getBottom());
    }

}
