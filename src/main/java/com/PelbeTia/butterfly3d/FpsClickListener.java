/*
 * Logs the stored FPS value as an analytics event when the FPS preference is clicked; returning
 * false keeps default handling, so the list dialog still opens.
 */
package com.PelbeTia.butterfly3d;

import android.preference.Preference;

class FpsClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    FpsClickListener(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.logEvent("setFPS", this.settings.fpsPreference.getValue() + "");
        return false;
    }
}
