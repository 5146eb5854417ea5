/*
 * When the settings preference is clicked, opens an external web page through an ACTION_VIEW
 * intent started from the settings screen, then logs the click as an event.
 */
package com.PelbeTia.butterfly3d;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the maker's Facebook page.
 */
class FacebookClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    FacebookClickListener(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/PelbeTia")));

        this.settings.logEvent("facebook", "true");
        // Returning false leaves the click unconsumed, so the preference's own click handling
        // still runs.
        return false;
    }
}
