/*
 * Logs the butterfly preference's current value to analytics when its row is tapped, and returns
 * false so the preference still handles the click itself.
 */
package com.PelbeTia.butterfly3d;

import android.preference.Preference;

class ButterflyClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    ButterflyClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("Butterfly", settings.butterflyPreference.getValue() + "");
        return false;
    }
}
