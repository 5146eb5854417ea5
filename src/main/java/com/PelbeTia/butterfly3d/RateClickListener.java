/*
 * Opens the app's store page when the rate preference is tapped, and logs a rateApp event through
 * the settings screen.
 */
package com.PelbeTia.butterfly3d;

import android.preference.Preference;

import com.PelbeTia.butterfly3d.utils.AppHelper;

/**
 * Opens this app's store page.
 */
class RateClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    RateClickListener(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppHelper.rateApp(this.settings);

        this.settings.logEvent("rateApp", "true");
        // Returning false lets the preference's own click handling run after this.
        return false;
    }
}
