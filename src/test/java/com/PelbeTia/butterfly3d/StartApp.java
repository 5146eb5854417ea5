/*
 * A single Robolectric test starts the app's three entry points in order: the start screen, the
 * settings screen reached through its menu, and the wallpaper engine. A CatalogServer runs for the
 * whole test and is stopped in finally, even when a step throws. Each screen is captured by
 * forcing its decor view to 720 by 1280 pixels and drawing it into a bitmap. The native graphics
 * mode on the class is what makes those bitmaps hold real pixels.
 */
package com.PelbeTia.butterfly3d;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import catalog.CatalogServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the host's part under Robolectric. It launches the start
 * screen, opens the settings from its menu and runs the wallpaper for a few frames, with the
 * catalog stand-in answering, and leaves screenshots of both screens in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity so that the app list's request finds a server answering.
        CatalogServer catalog = CatalogServer.start();
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Until the catalog's answer or failure has hidden the app list's progress bar (at most 5 s)
            View progress = start.findViewById(R.id.frame_layout_sdapp_start).findViewById(R.id.progressBarConnection);
            // Up to 50 rounds of 100 ms of looper time, which is 5 s in all, with 20 ms of real
            // sleep per round to give work on other threads wall-clock time to arrive. The loop
            // ends early once the bar is GONE; if it never is, the test carries on without
            // failing.
            for (int i = 0; i < 50 && progress.getVisibility() != View.GONE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            System.out.println("started StartActivity");
            screenshot(start, "target/start-screen.png");

            shadowOf(start).clickMenuItem(R.id.settings_menu_item);
            // The settings menu item queued an intent, and building WallpaperSettings with that
            // intent reproduces opening the screen from the menu.
            Intent settingsIntent = shadowOf(start).getNextStartedActivity();
            WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class, settingsIntent).setup().get();
            System.out.println("started WallpaperSettings from the start screen's menu");
            screenshot(settings, "target/settings-screen.png");

            PelbeTiaWallpaperService service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
            PelbeTiaWallpaperService.WallpaperEngine engine = (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
            engine.onCreate(engine.getSurfaceHolder());
            engine.onVisibilityChanged(true);
            // The GL thread's part: surface, size and frames.
            engine.renderer.onSurfaceCreated(null, null);
            // The surface size matches the screenshot size; 60 frames are drawn with null GL
            // arguments, straight on the test thread.
            engine.renderer.onSurfaceChanged(null, 720, 1280);
            for (int i = 0; i < 60; i++)
                engine.renderer.onDrawFrame(null);
            System.out.println("started PelbeTiaWallpaperService and drew 60 frames");
            // The engine is hidden before it is destroyed, the same order the platform uses when a
            // wallpaper goes away.
            engine.onVisibilityChanged(false);
            engine.onDestroy();
        } finally {
            catalog.stop();
        }
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Matches the qualifiers: 360dp by 640dp at xhdpi, a density of 2, gives 720 by 1280
        // pixels.
        int width = 720, height = 1280;
        // EXACTLY specs force this size whatever the window reports, and layout() then places the
        // tree at that size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; the target directory must
        // already exist. PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
