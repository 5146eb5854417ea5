// Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which the sdk-35
// android-all jar lacks: Robolectric 4.18.1's WallpaperManager shadow names it in its method
// signatures, so WallpaperManager could not load without it. Nothing here calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
