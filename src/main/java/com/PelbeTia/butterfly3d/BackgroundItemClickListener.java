package com.PelbeTia.butterfly3d;

import android.content.Context;
import android.view.View;

import com.PelbeTia.butterfly3d.utils.OfflineGridAdapter;

/**
 * Stores the tapped background's position as the wallpaper's background, a string like the
 * settings list stores it.
 */
class BackgroundItemClickListener implements OfflineGridAdapter.OnGridItemClickListener {

    final StartActivity activity;

    BackgroundItemClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.getSharedPreferences("blsettings", Context.MODE_PRIVATE).edit().putString("background_key", String.valueOf(position)).apply();
    }
}
