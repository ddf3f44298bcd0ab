/*
 * Preference that shows a SeekBar and persists an int between min and max in steps of stepSize.
 * The bar itself runs from 0 to (max - min) / stepSize, and values are converted both ways. The
 * value is written only when the user lifts their finger.
 */
package de.pelvemex.unicorn.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import de.pelvemex.unicorn.R;

public class SeekbarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private int stepSize;
    private int defaultValue;

    private int max;
    private int min;


    public SeekbarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.pref_seekbar);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SeekBar,
                0, 0);

        try {
            // Falls back to 0, 10, 1 and 5 when the XML leaves these attributes out.
            min = a.getInteger(R.styleable.SeekBar_minSeekValue, 0);
            max = a.getInteger(R.styleable.SeekBar_maxSeekValue, 10);
            stepSize = a.getInteger(R.styleable.SeekBar_seekStepSize, 1);
            defaultValue = a.getInteger(R.styleable.SeekBar_defaultSeekValue, 5);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        seekBar = view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        int persistedInt = getPersistedInt(defaultValue);
        // With min 2, max 20 and step 3, the bar's max is 6. A persisted 11 shows as progress 3
        // and is saved back as 11.
        seekBar.setMax(convertToSeekScale(max, min, stepSize));
        seekBar.setProgress(convertToSeekScale(persistedInt, min, stepSize));

        return view;
    }

    public SeekbarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekbarPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Persisting on release rather than on every change writes once per drag.
        persistInt(convertFromSeekScale(seekBar.getProgress(), min, stepSize));
    }

    private int convertToSeekScale(int value, int min, int stepSize) {
        // Integer division rounds values that fall between steps down: 12 with min 2 and step 3
        // gives progress 3, which maps back to 11.
        return (value - min) / stepSize;
    }

    private int convertFromSeekScale(int progress, int min, int stepSize) {
        return (progress * stepSize) + min;
    }
}
