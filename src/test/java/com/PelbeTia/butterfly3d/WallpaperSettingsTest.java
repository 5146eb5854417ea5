/*
 * Robolectric tests of the preference-list settings activity. They open it and click entries by
 * list position, then check the entry titles, the values stored in "blsettings", the
 * frames-per-second dialog, the intents started and the analytics events, which are read back as
 * log lines under the "FirebaseAnalytics" tag. The positions follow the nine entries whose order
 * the first test checks, so reordering entries also shifts every later click. One test then builds
 * a wallpaper engine to show that the stored values take effect.
 */
package com.PelbeTia.butterfly3d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (job 10): its entries, what they store and start, and the up arrow. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    private static WallpaperSettings open() {
        return Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    }

    /** Clicks the entry at position as a tap on the settings list does. */
    private static void click(WallpaperSettings settings, int position) {
        ListView list = settings.getListView();
        // Passes a null view and uses the position as the id; the list has as many rows as
        // preferences, so a position is a preference index.
        list.performItemClick(null, position, position);
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // ShadowLog keeps log calls in order, so the list holds the event messages in the order
        // they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            events.add(item.msg);
        return events;
    }

    @Test
    public void opensWithTitleAndNineEntriesInOrder() {
        WallpaperSettings settings = open();
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.actionbar_textview)).getText().toString());
        PreferenceScreen screen = settings.getPreferenceScreen();
        String[] titles = {"Controls", "Gyroscope", "Double tap", "Frames per second", "More",
                "Tell your friends", "Rate this app", "Facebook", "PelbeTia apps"};
        assertEquals(titles.length, screen.getPreferenceCount());
        // The adapter count equals the preference count, so no extra rows shift positions.
        assertEquals(titles.length, settings.getListView().getAdapter().getCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], screen.getPreference(i).getTitle().toString());
    }

    @Test
    public void fpsGyroAndDoubleTapAreStoredInBlsettings() {
        WallpaperSettings settings = open();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("blsettings", Context.MODE_PRIVATE);
        // Opening the screen alone stores the default of "25".
        assertEquals("25", prefs.getString("fps_key", null));

        // Position 3 is "Frames per second".
        click(settings, 3);
        // The FPS listener logs the value held when the dialog opens.
        assertTrue(events().contains("custom_event setFPS=25"));
        // The dialog is laid out before the tap, so the dismiss it posts on a choice runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's first choice stores "15"; the second idle runs the dismiss and the write.
        dialog.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15", prefs.getString("fps_key", null));

        // Gyro's default (on) is stored when the screen opens, so two clicks choose on.
        assertTrue(prefs.getBoolean("Use_Gyro", false));
        // Position 1 is "Gyroscope", and each click toggles the stored value.
        click(settings, 1);
        assertFalse(prefs.getBoolean("Use_Gyro", true));
        click(settings, 1);
        assertTrue(prefs.getBoolean("Use_Gyro", false));
        // Position 2 is "Double tap", turned from its default to false.
        click(settings, 2);
        assertFalse(prefs.getBoolean("doubleTap", true));

        // A wallpaper engine made afterwards: a frame every 1000 / 15 ms, the gyroscope listened
        // to, and a double tap opens nothing.
        PelbeTiaWallpaperService service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope is added before the engine becomes visible, which is when the engine looks
        // for it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        PelbeTiaWallpaperService.WallpaperEngine engine = (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // Drains earlier tasks so the next scheduled task is the first redraw.
        shadowOf(Looper.getMainLooper()).idle();
        engine.onVisibilityChanged(true);
        // Integer division makes the delay 1000 / 15 = 66 ms.
        assertEquals(1000 / 15, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        long t = SystemClock.uptimeMillis();
        // Down at 0, up at 100, down at 200 and up at 300 ms make a double tap, which must start
        // nothing now that doubleTap is false.
        for (int i = 0; i < 4; i++)
            engine.onTouchEvent(MotionEvent.obtain(t, t + 100 * i, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100, 100, 0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    @Test
    public void shareRateFacebookAndDeveloperStartIntentsAndLogEvents() {
        WallpaperSettings settings = open();
        // Clears the log so that events() holds only what the clicks below log.
        ShadowLog.clear();

        // Position 5 is "Tell your friends", which wraps a send intent in a chooser.
        click(settings, 5);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.PelbeTia.butterfly3d&referrer="));

        String[] pages = {"market://details?id=com.PelbeTia.butterfly3d",
                "https://www.facebook.com/PelbeTia",
                "https://play.google.com/store/apps/developer?id=PelbeTia"};
        // Positions 6, 7 and 8 each start a VIEW intent for the page at the same index.
        for (int i = 0; i < pages.length; i++) {
            click(settings, 6 + i);
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }
        // Exactly four events, one for each click and in click order.
        assertEquals(Arrays.asList("custom_event shareApp=true", "custom_event rateApp=true",
                "custom_event facebook=true", "custom_event PelbeTia=true"), events());
    }

    @Test
    public void upArrowGoesBack() {
        WallpaperSettings settings = open();
        assertFalse(settings.isFinishing());
        // android.R.id.home is the up arrow; handling it finishes the activity.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }
}
