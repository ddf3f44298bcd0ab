/*
 * Dialog preference for picking the glitter color from a grid, persisted as the chosen position
 * index. onBindView shows a swatch of the service's current color in the preference row.
 * onBindDialogView loads the persisted index into the adapter, and grid clicks track the new
 * index. On a positive close the index is persisted, passed to the service, and the swatch is
 * redrawn.
 */
package de.pelvemex.unicorn.preferences;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import de.pelvemex.unicorn.R;
import de.pelvemex.unicorn.adapters.ColorAdapter;
import de.pelvemex.unicorn.services.GlitterColorService;

public class ColorPreference extends DialogPreference {

    private Context context;
    private GlitterColorService glitterColorService;
    private GridView grid;
    private int colorIndex;
    private ImageView selectedColorView;
    private ColorAdapter colorAdapter;

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        glitterColorService = GlitterColorService.getGlitterColorService(context);
        setDialogLayoutResource(R.layout.pref_dialog_color);
        // Built once here and reused each time the dialog opens, so the selection has to be reset
        // from the persisted index on every bind.
        colorAdapter = new ColorAdapter(context, glitterColorService.getColors());
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onBindDialogView(View view) {
        grid = view.findViewById(R.id.colorGrid);
        // Falls back to position 0 when nothing has been stored yet.
        colorIndex = getPersistedInt(0);
        colorAdapter.setSelectedColorIndex(colorIndex);
        grid.setAdapter(colorAdapter);
        grid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only changes dialog state; nothing is saved until a positive close, so
                        // cancelling discards the choice.
                        colorAdapter.updateSelectedColorIndex(position);
                        colorIndex = position;
                    }
                }
        );
        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            persistInt(colorIndex);
            // The service is updated before getCurrentColor is read, so the swatch shows the newly
            // chosen color.
            glitterColorService.setCurrentColorIndex(colorIndex);
            int[] currentColor = glitterColorService.getCurrentColor();
            // Relies on selectedColorView, which onBindView assigns.
            selectedColorView.setBackgroundColor(getColor(currentColor));
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        selectedColorView = view.findViewById(R.id.selectedColorView);
        // The swatch follows the service's current color, not the persisted index directly.
        selectedColorView.setBackgroundColor(getColor(glitterColorService.getCurrentColor()));
    }

    private int getColor(int[] rgb) {
        // Uses only the first three entries of the array.
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }
}
