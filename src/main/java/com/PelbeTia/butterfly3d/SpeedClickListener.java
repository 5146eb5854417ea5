/*
 * Logs a speed label when the speed preference is tapped: 100 is Low, 200 Standard and 300 Fast,
 * and any other value logs nothing; returning false keeps the preference's own click handling.
 */
package com.PelbeTia.butterfly3d;

import android.preference.Preference;

class SpeedClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    SpeedClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // For example, a stored "200" matches only the second check and logs Speed with Standard.
        if (Integer.parseInt(settings.particleSpeedPreference.getValue()) == 100) {
            settings.logEvent("Speed", "Low");
        }
        if (Integer.parseInt(settings.particleSpeedPreference.getValue()) == 200) {
            settings.logEvent("Speed", "Standard");
        }
        if (Integer.parseInt(settings.particleSpeedPreference.getValue()) == 300) {
            settings.logEvent("Speed", "Fast");
        }
        return false;
    }
}
