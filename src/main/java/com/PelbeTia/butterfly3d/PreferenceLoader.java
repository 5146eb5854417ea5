package com.PelbeTia.butterfly3d;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Loads the default values of R.xml.preferences into "blsettings" for keys not yet stored. The
 * work is done on construction, before the settings screen inflates the same file.
 */
class PreferenceLoader {

    final WallpaperSettings settings;

    PreferenceLoader(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
        PreferenceManager.setDefaultValues(this.settings, "blsettings", Context.MODE_PRIVATE, R.xml.preferences, false);
    }
}
