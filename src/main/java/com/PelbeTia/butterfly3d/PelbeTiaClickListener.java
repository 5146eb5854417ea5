/*
 * When the settings preference is clicked, opens the store's developer listing through an
 * ACTION_VIEW intent, then logs the click under its own event name with the value "true".
 */
package com.PelbeTia.butterfly3d;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the maker's developer page in the store.
 */
class PelbeTiaClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    PelbeTiaClickListener(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=PelbeTia")));

        this.settings.logEvent("PelbeTia", "true");
        // Returning false leaves the preference's own click handling to run after this one.
        return false;
    }
}
