package de.pelvemex.unicorn.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the available glitter colors and the currently selected one.
 */
public class GlitterColorService {
    // Singleton
    private static GlitterColorService serviceInstance;
    // a list of all colors
    private int colors[][] = {
            {5, 230, 230, 230, 255, 255},
            {118, 192, 255, 230, 255, 255},
            {190, 150, 255, 190, 210, 255},
            {205, 100, 255, 190, 210, 255},
            {255, 140, 245, 255, 235, 235},
            {255, 50, 150, 255, 140, 180},
            {255, 80, 80, 255, 190, 190},
            {255, 150, 0, 225, 220, 225},
            {200, 200, 0, 255, 255, 205},
            {150, 235, 80, 255, 255, 220},
            {20, 175, 70, 160, 200, 180},
            {170, 170, 170, 245, 245, 245}
    };
    // the current index in the colors array
    private int currentColorIndex = 0;

    /**
     * Private constructor due to singleton
     */
    private GlitterColorService() {
    }

    /**
     * Returns the glitter color service, creating it on first use with the stored color index.
     *
     * @param context context used to read the preferences
     * @return a {@link GlitterColorService} instance
     */
    public static GlitterColorService getGlitterColorService(Context context) {
        // The stored "glitter_color" index is read only when the instance is first created. After
        // that, a new preference value reaches this object only through setCurrentColorIndex.
        if (serviceInstance == null) {

            serviceInstance = new GlitterColorService();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            final int index = sharedPref.getInt("glitter_color", 0);
            serviceInstance.setCurrentColorIndex(index);
        }

        return serviceInstance;
    }

    /**
     * Sets the current index for the color array
     *
     * @param index colorIndex to set
     */
    public void setCurrentColorIndex(final int index) {
        // There is no range check here. An index outside 0 to 11 makes getCurrentColor throw
        // ArrayIndexOutOfBoundsException.
        currentColorIndex = index;
    }

    /**
     * Get the current color array.
     *
     * @return a one dimensional array with six color components
     */
    public int[] getCurrentColor() {
        // Returns the row itself, so changes made by the caller alter the table.
        return colors[currentColorIndex];
    }

    /**
     * Getter for all colors
     *
     * @return colors two dimensional array, each entry holding six color components
     */
    public int[][] getColors() {
        // This is the array held here, not a copy. Writing into it changes the colors for every
        // user of the singleton.
        return colors;
    }
}
