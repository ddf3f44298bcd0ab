/*
 * Supplies a grid with one cell per RGB triple in colors, painting each cell as a flat swatch and
 * giving the cell at selectedColorIndex a black frame. The owner calls setSelectedColorIndex
 * before the grid lays out its cells, then updateSelectedColorIndex on each tap so that
 * notifyDataSetChanged makes the grid rebuild its cells with the frame moved.
 */
package de.pelvemex.unicorn.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Grid adapter with one cell for each glitter colour; the selected cell gets a thick frame.
 */
public class ColorAdapter extends BaseAdapter {

    /**
     * Both sizes are in dp and getView multiplies them by the display density, so at density 2.0 a
     * cell is 96 px tall and the frame 8 px wide.
     */
    private static final int CELL_SIZE_DP = 48;
    private static final int FRAME_DP = 4;

    private final Context context;
    /**
     * Each inner array is read as red, green and blue at indexes 0 to 2, and the adapter keeps the
     * caller's array itself.
     */
    private final int[][] colors;
    /**
     * Starts at 0, so the first cell is framed until an index is set; an index outside the array
     * frames no cell.
     */
    private int selectedColorIndex;

    public ColorAdapter(Context context, int[][] colors) {
        this.context = context;
        this.colors = colors;
    }

    /**
     * Marks the stored colour, before the grid shows the cells.
     */
    public void setSelectedColorIndex(int index) {
        selectedColorIndex = index;
    }

    /**
     * Moves the mark to a tapped cell and redraws the grid.
     */
    public void updateSelectedColorIndex(int index) {
        setSelectedColorIndex(index);
        // Without this call, cells already on screen keep the old frame.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell gets new layout params and a new background on every call, so it never
        // keeps the frame from its earlier position.
        View cell = convertView != null ? convertView : new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (CELL_SIZE_DP * density)));
        int[] rgb = colors[position];
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
        if (position == selectedColorIndex) {
            swatch.setStroke((int) (FRAME_DP * density), Color.BLACK);
        }
        cell.setBackground(swatch);
        return cell;
    }
}
