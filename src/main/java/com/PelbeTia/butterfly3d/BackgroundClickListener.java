package com.PelbeTia.butterfly3d;

import android.preference.Preference;

/**
 * Logs the current background value on click. Returning false lets the preference's own click
 * handling run.
 */
class BackgroundClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    BackgroundClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("Background", settings.backgroundPreference.getValue() + "");
        return false;
    }
}
