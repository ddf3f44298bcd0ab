/*
 * An immutable rectangle of pixel edges; the constructor stores the values unchecked, so right
 * below left or bottom above top is kept as given.
 */
package de.pelvemex.unicorn.utils;

/**
 * The four edges of an area on the canvas, in pixels.
 */
public class CanvasBounds {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public CanvasBounds(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
