package com.PelbeTia.butterfly3d;

import android.preference.Preference;

/**
 * Logs the current tree value on click. Returning false lets the preference's own click
 * handling run.
 */
class TreeTypeClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    TreeTypeClickListener(final WallpaperSettings settings) {
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("TreeType", settings.treePreference.getValue() + "");
        return false;
    }
}
