/*
 * Logs a label for the butterfly count preference when it is tapped: 2, 4, 6 and 8 map to Low,
 * Standard, High and Very High, and any other number logs nothing.
 */
package com.PelbeTia.butterfly3d;

import android.preference.Preference;

class ButterflyCountClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;
    ButterflyCountClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The listener runs before the preference's own click handling, so the label names the
        // setting stored before any new choice; a value that is not an integer makes parseInt
        // throw.
        if (Integer.parseInt(settings.particleCountPreference.getValue()) == 2) {
            settings.logEvent("Butterflies_Count", "Low");
        }
        if (Integer.parseInt(settings.particleCountPreference.getValue()) == 4) {
            settings.logEvent("Butterflies_Count", "Standard");
        }
        if (Integer.parseInt(settings.particleCountPreference.getValue()) == 6) {
            settings.logEvent("Butterflies_Count", "High");
        }
        if (Integer.parseInt(settings.particleCountPreference.getValue()) == 8) {
            settings.logEvent("Butterflies_Count", "Very High");
        }
        return false;
    }
}
