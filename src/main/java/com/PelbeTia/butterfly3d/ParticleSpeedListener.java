/*
 * Writes the speed seek bar's position to the given preferences on every move; the touch start and
 * stop callbacks do nothing.
 */
package com.PelbeTia.butterfly3d;

import android.content.SharedPreferences;
import android.widget.SeekBar;

/**
 * Stores the speed bar's value as particlespeed_key, a string like the settings list stores it.
 */
class ParticleSpeedListener implements SeekBar.OnSeekBarChangeListener {

    final StartActivity activity;
    final SharedPreferences prefs;

    ParticleSpeedListener(StartActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code are saved as well, since fromUser is ignored; apply() keeps the
        // write off the UI thread. A progress of 7 is stored as "7".
        prefs.edit().putString("particlespeed_key", String.valueOf(progress)).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
