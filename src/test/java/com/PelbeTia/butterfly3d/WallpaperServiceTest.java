/*
 * Robolectric tests of the live wallpaper engine. Every test writes the settings it needs into
 * "blsettings", then builds the service and engine through createEngine, then checks what follows:
 * renderer fields, the main-looper redraw schedule, touch handling and sensor registration. GL
 * callbacks are called directly with null arguments. The engine kept in a field lets the @After
 * method hide and destroy it after each test.
 */
package com.PelbeTia.butterfly3d;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {

    /**
     * Set by createEngine. The service is kept so the gyroscope test can reach the sensor manager
     * the engine registers with, and the engine is kept for destroyEngine.
     */
    private PelbeTiaWallpaperService service;
    private PelbeTiaWallpaperService.WallpaperEngine engine;

    /** Does what the platform does: builds the service, asks it for an engine and creates it. */
    private PelbeTiaWallpaperService.WallpaperEngine createEngine() {
        service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
        engine = (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
        // onCreateEngine does not call onCreate, so it is called here with the engine's own
        // surface holder.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    /** Writes key/value pairs into "blsettings" as the settings screens do; Boolean values as booleans. */
    private static void settings(Object... pairs) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("blsettings", Context.MODE_PRIVATE).edit();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a value that is neither Boolean nor String throws ClassCastException. commit()
        // writes the values synchronously, before the engine reads them.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Boolean) e.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
            else e.putString((String) pairs[i], (String) pairs[i + 1]);
        }
        e.commit();
    }

    private static void touch(PelbeTiaWallpaperService.WallpaperEngine engine, long time, int action, float x) {
        // Down time and event time are both the given time; y is fixed at 100 and meta state is 0.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, 100, 0);
        engine.onTouchEvent(e);
        e.recycle();
    }

    private static void doubleTap(PelbeTiaWallpaperService.WallpaperEngine engine, long t) {
        // Two taps of 10 ms each, with 90 ms between the first up and the second down.
        touch(engine, t, MotionEvent.ACTION_DOWN, 100);
        touch(engine, t + 10, MotionEvent.ACTION_UP, 100);
        touch(engine, t + 100, MotionEvent.ACTION_DOWN, 100);
        touch(engine, t + 110, MotionEvent.ACTION_UP, 100);
    }

    private static Intent nextStarted() {
        // The engine has no activity, so its started intents are read from the application's
        // queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void destroyEngine() {
        // engine is null if a test failed before createEngine. Hiding first takes down the redraw
        // loop and sensor listeners before destroy.
        if (engine != null) {
            engine.onVisibilityChanged(false);
            engine.onDestroy();
        }
    }

    @Test
    public void wallpaperDrawsTheSceneAsTheSettingsSay() throws Exception {
        settings("background_key", "2", "choosewood_key", "2", "butterfly_key", "3", "petalscount_key", "6",
                "particlespeed_key", "300", "setMaxSizeButterflies_key", "30", "fps_key", "30");
        createEngine();
        // A 720 by 1280 surface is taller than it is wide, which is why isPortrait must be true.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 720, 1280);
        engine.onVisibilityChanged(true);
        // The GL thread's part: surface, size and frames.
        engine.renderer.onSurfaceCreated(null, null);
        engine.renderer.onSurfaceChanged(null, 720, 1280);
        for (int i = 0; i < 30; i++)
            engine.renderer.onDrawFrame(null);

        ButterflyRenderer r = engine.renderer;
        assertEquals(2, r.sceneIndex);
        assertEquals(2, (int) ReflectionHelpers.getField(r, "treeType"));
        assertEquals(3, r.wingVariant);
        assertEquals(6, (int) ReflectionHelpers.getField(r, "density"));
        // A stored speed of 300 gives a scale of 3.0 here, and 100 gives 1.0 in the next test: a
        // hundredth of the stored value in both cases.
        assertEquals(3.0f, r.scale, 0f);
        assertEquals(30, r.maxButterflySize);
        assertEquals(30, r.fps);
        assertTrue(r.isPortrait);
    }

    @Test
    public void changedSettingsReachTheRendererOnTheNextVisibility() throws Exception {
        createEngine();
        // With nothing stored, the defaults are scene 0, 25 fps and a scale of 2.0.
        assertEquals(0, engine.renderer.sceneIndex);
        assertEquals(25, engine.renderer.fps);
        assertEquals(2.0f, engine.renderer.scale, 0f);
        settings("background_key", "3", "petalscount_key", "2", "particlespeed_key", "100", "fps_key", "15");
        // Settings written after creation reach the renderer only when the engine becomes visible
        // again and rereads them.
        engine.onVisibilityChanged(true);
        assertEquals(3, engine.renderer.sceneIndex);
        assertEquals(2, (int) ReflectionHelpers.getField(engine.renderer, "density"));
        assertEquals(1.0f, engine.renderer.scale, 0f);
        assertEquals(15, engine.renderer.fps);
    }

    @Test
    public void redrawLoopRunsAtTheFrameRateOnlyWhileVisible() {
        settings("fps_key", "20");
        createEngine();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Drains tasks posted during creation, so the next scheduled task is the first redraw.
        main.idle();
        engine.onVisibilityChanged(true);
        // At 20 fps the delay is 1000 / 20 = 50 ms. After 50 ms of idling, that frame has run and
        // has posted the next one, again 50 ms ahead.
        assertEquals(SystemClock.uptimeMillis() + 50, main.getNextScheduledTaskTime().toMillis());
        main.idleFor(Duration.ofMillis(50));
        assertEquals(SystemClock.uptimeMillis() + 50, main.getNextScheduledTaskTime().toMillis());
        engine.onVisibilityChanged(false);
        // Once hidden, nothing is left scheduled, and getNextScheduledTaskTime reports zero.
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
    }

    @Test
    public void doubleTapStartsStartActivityOnlyWhenOnAndVisible() {
        createEngine();
        doubleTap(engine, 0);
        // The engine is not yet visible, so the double tap starts nothing.
        assertNull(nextStarted());

        engine.onVisibilityChanged(true);
        // Starts at 1000 so these taps cannot pair with the ones at 0 to 110.
        doubleTap(engine, 1000);
        Intent started = nextStarted();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        engine.onVisibilityChanged(false);
        // Hidden first, then shown again below, so the engine rereads doubleTap as false.
        settings("doubleTap", false);
        engine.onVisibilityChanged(true);
        doubleTap(engine, 2000);
        assertNull(nextStarted());
    }

    @Test
    public void dragTurnsTheFlocksOnlyWhileTheOffsetLiesBetweenTheEdges() {
        createEngine();
        // Arguments are x offset, y offset, x step, y step, x pixels and y pixels. At offset 0,
        // the left edge, a move of 0.01 px leaves spin at 0.
        engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
        touch(engine, 0, MotionEvent.ACTION_DOWN, 300);
        touch(engine, 10, MotionEvent.ACTION_MOVE, 299.99f);
        assertEquals(0f, engine.renderer.spin, 0f);

        // Offset 0.5 with a step of 0.25 lies between the edges, so the next 0.01 px move turns
        // the flocks and spin becomes positive.
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -540, 0);
        touch(engine, 20, MotionEvent.ACTION_MOVE, 299.98f);
        assertTrue(engine.renderer.spin > 0f);

        // Up to the clamp and partway back: the frames turn the flocks back to rest and stop there.
        touch(engine, 30, MotionEvent.ACTION_MOVE, 299.8f);
        touch(engine, 40, MotionEvent.ACTION_MOVE, 299.8505f);
        // The renderer needs its surface created and sized before frames are drawn; 60 frames are
        // enough for spin to return to exactly 0.
        engine.renderer.onSurfaceCreated(null, null);
        engine.renderer.onSurfaceChanged(null, 720, 1280);
        for (int i = 0; i < 60; i++)
            engine.renderer.onDrawFrame(null);
        assertEquals(0f, engine.renderer.spin, 0f);
    }

    @Test
    public void withEveryButterflyTypeOffTheFlocksStillDraw() {
        // Turns off all eight types; the test passes if 130 frames draw without throwing.
        for (int i = 0; i < 8; i++)
            settings("butterflyid" + i, false);
        createEngine();
        engine.renderer.onSurfaceCreated(null, null);
        engine.renderer.onSurfaceChanged(null, 720, 1280);
        for (int i = 0; i < 130; i++)
            engine.renderer.onDrawFrame(null);
    }

    @Test
    public void doubleTapOpensTheWallpaperChooserWhenTheStartScreenIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // With StartActivity removed and checkActivities on, starting an intent that does not
        // resolve throws, so only the chooser intent, which resolves to the added entry, can be
        // started.
        packages.removeActivity(new ComponentName(app, StartActivity.class));
        Intent chooser = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "Chooser";
        packages.addResolveInfoForIntent(chooser, info);
        shadowOf(app).checkActivities(true);
        createEngine();
        engine.onVisibilityChanged(true);
        doubleTap(engine, 0);
        assertEquals(chooser.getAction(), nextStarted().getAction());
    }

    @Test
    public void gyroscopeMovesTheCameraOnlyWithUseGyroOn() {
        createEngine();
        // The service's sensor manager is the one the engine registers with, so the gyroscope is
        // added there.
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowSensors.addSensor(gyro);
        engine.onVisibilityChanged(true);
        // Use_Gyro is not stored yet, so becoming visible registers no listener.
        assertTrue(shadowSensors.getListeners().isEmpty());

        engine.onVisibilityChanged(false);
        settings("Use_Gyro", true);
        engine.onVisibilityChanged(true);
        assertEquals(1, shadowSensors.getListeners().size());
        // Rates of 2 and 10 on the first two axes move the eye to x -0.05 and y 0.01; the 1e-6
        // tolerance absorbs float rounding.
        shadowSensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(gyro, new float[] {2f, 10f, 0f}).setTimestamp(1).build());
        assertEquals(-0.05f, engine.renderer.camera.eyePosition.x, 1e-6f);
        assertEquals(0.01f, engine.renderer.camera.eyePosition.y, 1e-6f);

        engine.onVisibilityChanged(false);
        // Hiding the engine unregisters its gyroscope listener.
        assertTrue(shadowSensors.getListeners().isEmpty());
    }
}
