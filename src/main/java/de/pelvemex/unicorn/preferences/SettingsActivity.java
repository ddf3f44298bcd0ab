package de.pelvemex.unicorn.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import de.pelvemex.unicorn.R;

/**
 * The wallpaper's settings screen, opened by the live-wallpaper picker's Settings button.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
