/*
 * Logs a size label for the butterfly size preference when it is tapped: 10 is Small, 20 Normal
 * and 30 Big, and other values log nothing; returning false lets the preference open as usual.
 */
package com.PelbeTia.butterfly3d;

import android.preference.Preference;

class ButterflySizeClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    ButterflySizeClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The value is parsed again for each check, and a value that is not an integer throws
        // NumberFormatException.
        if (Integer.parseInt(settings.butterflySizePreference.getValue()) == 10) {
            settings.logEvent("Butterflies_Size", "Small");
        }
        if (Integer.parseInt(settings.butterflySizePreference.getValue()) == 20) {
            settings.logEvent("Butterflies_Size", "Normal");
        }
        if (Integer.parseInt(settings.butterflySizePreference.getValue()) == 30) {
            settings.logEvent("Butterflies_Size", "Big");
        }
        return false;
    }
}
