/*
 * Opens the system share chooser with the app's description and its store link when the share
 * preference is clicked, then logs a share event.
 */
package com.PelbeTia.butterfly3d;

import android.content.Intent;
import android.preference.Preference;

class ShareAppClickListener implements Preference.OnPreferenceClickListener {

    final WallpaperSettings settings;

    ShareAppClickListener(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");

        // The link uses the runtime package name, so it always points at the installed package id;
        // the referrer value is already percent-encoded.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, this.settings.getApplicationContext().getString(R.string.description) + ": https://play.google.com/store/apps/details?id=" + this.settings.getPackageName() + "&referrer=utm_source%3DButterflies3d_share%26utm_campaign%3Dshare");
        this.settings.startActivity(Intent.createChooser(intent, this.settings.getApplicationContext().getString(R.string.description)));

        // The event is logged once the chooser is launched, whether or not the user actually
        // shares; returning false leaves default click handling in place.
        this.settings.logEvent("shareApp", "true");
        return false;
    }
}
