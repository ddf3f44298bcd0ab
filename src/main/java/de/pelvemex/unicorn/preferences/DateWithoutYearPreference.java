/*
 * Dialog preference that stores a month and day as one int, month * 100 + day, with the month
 * 0-based as DatePicker reports it. The default comes from the styled attribute defaultDate, or 1
 * if it is absent. The dialog's picker is held to the year 2015 and its year field is hidden where
 * the views can be found.
 */
package de.pelvemex.unicorn.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import de.pelvemex.unicorn.R;

import java.lang.reflect.Field;

public class DateWithoutYearPreference extends DialogPreference {

    /**
     * Encoded form; the fallback 1 decodes to month 0, day 1.
     */
    private int defaultDate;
    private DatePicker picker;

    public DateWithoutYearPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DateWithoutYear,
                0, 0);

        try {
            defaultDate = a.getInteger(R.styleable.DateWithoutYear_defaultDate, 1);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the attribute
            // throws.
            a.recycle();
        }
        setDialogLayoutResource(R.layout.pref_dialog_date);
    }

    public DateWithoutYearPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateWithoutYearPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onBindDialogView(View view) {
        picker = view.findViewById(R.id.simpleDatePicker);
        // Stored as month * 100 + day; the year is pinned to a fixed value
        int storedDate = getPersistedInt(defaultDate);
        // Decodes the stored int; for example, 1124 gives month 11, which is December since months
        // are 0-based, and day 24.
        picker.init(2015, storedDate / 100, storedDate % 100, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // If scrolling moves the year, the picker is set back to 2015 and keeps the chosen
                // month and day. Because 2015 is not a leap year, February 29 cannot be chosen.
                if (year != 2015) {
                    picker.updateDate(2015, monthOfYear, dayOfMonth);
                }
            }
        });
        hideYear(picker);
        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // For example, month 1, day 28 is stored as 128.
            persistInt(picker.getMonth() * 100 + picker.getDayOfMonth());
        }
    }

    private void hideYear(DatePicker dp) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, the year view is looked up by the platform id name
                // "year"; getIdentifier returns 0 when no such id exists.
                int yearSpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (yearSpinnerId != 0) {
                    View yearSpinner = dp.findViewById(yearSpinnerId);
                    if (yearSpinner != null) {
                        yearSpinner.setVisibility(View.GONE);
                    }
                }
            } else {
                // On older versions the picker's declared fields are searched by name, and any
                // matching view is hidden.
                for (Field f : dp.getClass().getDeclaredFields()) {
                    if (f.getName().equals("mYearPicker") || f.getName().equals("mYearSpinner")) {
                        f.setAccessible(true);
                        ((View) f.get(dp)).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; the year stays visible, but the picker still works.
            Log.d("ERROR", e.getMessage());
        }
    }
}
