package com.PelbeTia.butterfly3d;

import com.google.android.gms.ads.AdListener;

/**
 * The settings banner's ad listener. It handles no ad event.
 */
class AdListenerHandler extends AdListener {

    final WallpaperSettings settings;

    AdListenerHandler(WallpaperSettings wallpaperSettings) {
        this.settings = wallpaperSettings;
    }
}
