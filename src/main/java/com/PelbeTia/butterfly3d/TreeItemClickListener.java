package com.PelbeTia.butterfly3d;

import android.content.Context;
import android.view.View;

import com.PelbeTia.butterfly3d.utils.OfflineButterflyAdapter;

/**
 * Stores the tapped tree's position as the wallpaper's tree, a string like the settings list
 * stores it.
 */
class TreeItemClickListener implements OfflineButterflyAdapter.OnItemClickListener {

    final StartActivity activity;

    TreeItemClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.getSharedPreferences("blsettings", Context.MODE_PRIVATE).edit().putString("choosewood_key", String.valueOf(position)).apply();
    }
}
