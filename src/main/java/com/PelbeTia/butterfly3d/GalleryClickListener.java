/*
 * Passes a view click on to the start activity's openWallpaperChooser, holding no state but that
 * activity.
 */
package com.PelbeTia.butterfly3d;

import android.view.View;

class GalleryClickListener implements View.OnClickListener {

    final StartActivity activity;

    GalleryClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openWallpaperChooser();
    }
}
