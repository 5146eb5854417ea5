/*
 * Robolectric tests that drive the start screen built by StartActivity through its full lifecycle.
 * They check its views, the values its taps write into the "blsettings" preferences, and the
 * intents its buttons and menu start. Every test begins with start(), which sets the activity up
 * and drains the main looper so that posted binding and layout work is finished before views are
 * read. Two tests then build the wallpaper service and engine by hand, as the platform would, to
 * show that what the start screen saved reaches the renderer or survives a new start.
 */
package com.PelbeTia.butterfly3d;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Runs the activity through create, start, resume and visible, then idles the main looper so
     * that work posted during setup has run before child counts, sizes or pixels are asserted.
     */
    private static StartActivity start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The RecyclerView that setupTabs put into the given frame. */
    private static RecyclerView grid(StartActivity activity, int frameId) {
        // Each grid frame holds one inflated child, and the RecyclerView is looked up inside it. A
        // frame that setup left empty makes getChildAt(0) return null, so this throws a
        // NullPointerException rather than returning null.
        return (RecyclerView) ((ViewGroup) activity.findViewById(frameId)).getChildAt(0).findViewById(R.id.recycler_view);
    }

    private static SharedPreferences prefs() {
        // The activity writes to this same file and private mode, and the wallpaper service in
        // these tests reads from it, so reading it here observes both sides of the hand-off.
        return RuntimeEnvironment.getApplication().getSharedPreferences("blsettings", Context.MODE_PRIVATE);
    }

    private static void click(RecyclerView grid, int position, int viewId) {
        // Uses the on-screen child at that index, which matches the adapter position only while
        // every item is laid out. The child counts asserted in the first test show that this holds
        // for these grids.
        grid.getChildAt(position).findViewById(viewId).performClick();
    }

    /**
     * Native graphics mode makes draw() paint real pixels, so the centre pixel of each item can be
     * compared with the decoded sheet.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensWithTitleAndGridsShowingTheSheetCellsAndNoPrefsCard() {
        StartActivity activity = start();
        assertEquals("Butterflies 3D", ((TextView) activity.findViewById(R.id.actionbar_textview)).getText().toString());
        assertEquals(4, grid(activity, R.id.offlineBacks).getChildCount());
        assertEquals(2, ((GridLayoutManager) grid(activity, R.id.offlineBacks).getLayoutManager()).getSpanCount());
        assertEquals(4, grid(activity, R.id.trees).getChildCount());
        RecyclerView butterflies = grid(activity, R.id.butterflies);
        assertEquals(8, butterflies.getChildCount());
        assertEquals(4, ((GridLayoutManager) butterflies.getLayoutManager()).getSpanCount());
        // Each item shows its own cell of the 3-column sheet, counted row by row.
        Bitmap sheet = BitmapFactory.decodeStream(activity.getResources().openRawResource(R.raw.butmap));
        // Cell i of the sheet is at column i % 3 and row i / 3, in cells 192 pixels wide, so its
        // centre is 96 pixels into the cell. For example, i = 7 gives column 1 and row 2, which is
        // pixel (288, 480). The centre pixel of the drawn item must equal that pixel exactly.
        for (int i = 0; i < 8; i++) {
            View item = butterflies.getChildAt(i).findViewById(R.id.image_view);
            assertTrue(item.getWidth() > 0 && item.getHeight() > 0);
            Bitmap shown = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
            item.draw(new Canvas(shown));
            assertEquals("butterfly " + i, sheet.getPixel((i % 3) * 192 + 96, (i / 3) * 192 + 96),
                    shown.getPixel(item.getWidth() / 2, item.getHeight() / 2));
        }
        // No live wallpaper is active, so there is no quick-settings card.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frame_layout_prefs)).getChildCount());
    }

    @Test
    public void backgroundAndTreeTapsSetWhatANewWallpaperEngineShows() {
        StartActivity activity = start();
        // Taps on the fourth background and the third tree store their positions as the strings
        // "3" and "2" under background_key and choosewood_key.
        click(grid(activity, R.id.offlineBacks), 3, R.id.image_view);
        click(grid(activity, R.id.trees), 2, R.id.image_view);
        assertEquals("3", prefs().getString("background_key", null));
        assertEquals("2", prefs().getString("choosewood_key", null));

        // The engine reads the stored choices when it is created; onCreate is called by hand with
        // the engine's own surface holder because no platform attaches it here.
        PelbeTiaWallpaperService service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
        PelbeTiaWallpaperService.WallpaperEngine engine = (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        assertEquals(3, engine.renderer.sceneIndex);
        // treeType is private, so it is read by reflection and unboxed through the int cast before
        // it is compared.
        assertEquals(2, (int) ReflectionHelpers.getField(engine.renderer, "treeType"));
        engine.onDestroy();
    }

    @Test
    public void checkMarksToggleAndSaveButTheLastCheckedStaysAndANewStartReadsThem() {
        StartActivity activity = start();
        RecyclerView butterflies = grid(activity, R.id.butterflies);
        // Unchecks items 0 to 6 and stops before item 7, which leaves item 7 as the only checked
        // one for the rule tested below.
        for (int i = 0; i < 7; i++)
            click(butterflies, i, R.id.image_view_check);
        for (int i = 0; i < 7; i++)
            assertFalse(prefs().getBoolean("butterflyid" + i, true));
        // The last checked one stays checked; an unchecked one can be checked again.
        click(butterflies, 7, R.id.image_view_check);
        click(butterflies, 0, R.id.image_view_check);
        // Item 7 was the only checked item, so its click left it true; item 0 was checked again,
        // and item 1 stays false.
        assertTrue(prefs().getBoolean("butterflyid7", false));
        assertTrue(prefs().getBoolean("butterflyid0", false));
        assertFalse(prefs().getBoolean("butterflyid1", true));

        // A new start screen binds the stored flags (and binding writes them back as it shows them).
        activity.finish();
        // The second start reads the same preference file, so the flags saved by the first
        // activity are what its grid binds.
        start();
        assertTrue(prefs().getBoolean("butterflyid0", false));
        assertFalse(prefs().getBoolean("butterflyid3", true));
        assertTrue(prefs().getBoolean("butterflyid7", false));
    }

    @Test
    public void withThisWallpaperActiveThePrefsCardShowsAndItsBarsStoreTheirValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setWallpaperComponent requires this permission, so it is granted to the application
        // before the call.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // Makes this service the active live wallpaper, which is the condition under which the
        // start screen fills the quick-settings frame.
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, PelbeTiaWallpaperService.class));
        // commit() writes the value before the activity starts. The count bar must show 6, while
        // the speed bar, which has no stored value, shows 200.
        prefs().edit().putString("petalscount_key", "6").commit();

        StartActivity activity = start();
        View card = ((ViewGroup) activity.findViewById(R.id.frame_layout_prefs)).getChildAt(0);
        SeekBar count = card.findViewById(R.id.seekBar_number);
        SeekBar speed = card.findViewById(R.id.seekBar_speed);
        assertEquals(6, count.getProgress());
        assertEquals(200, speed.getProgress());
        // Each setProgress call fires the bar's change listener, which stores the new value as a
        // string at once: 9 becomes "9" and 120 becomes "120".
        count.setProgress(9);
        speed.setProgress(120);
        assertEquals("9", prefs().getString("petalscount_key", null));
        assertEquals("120", prefs().getString("particlespeed_key", null));
    }

    @Test
    public void buttonsOpenTheWallpaperPreviewTheDeveloperPageAndTheMakersApps() {
        StartActivity activity = start();
        // getNextStartedActivity removes the intent from the queue, so each later call reads only
        // the intent started by the next click.
        activity.findViewById(R.id.gallerySDcard).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The live-wallpaper change action, with this service named in the component extra, opens
        // the system preview of this wallpaper.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, PelbeTiaWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        activity.findViewById(R.id.pelbetia_button).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=PelbeTia"),
                shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.more_pelbetia_button).performClick();
        assertEquals(Uri.parse("market://search?q=pub:PelbeTia"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void menuStartsSettingsAShareChooserAndTheStorePage() {
        StartActivity activity = start();
        // clickMenuItem returns whether the activity handled the item; the settings item must
        // start WallpaperSettings by class name.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.settings_menu_item));
        assertEquals(WallpaperSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.share_menu_item);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT, and its text ends with the
        // store details query for this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.PelbeTia.butterfly3d"));

        shadowOf(activity).clickMenuItem(R.id.rate_menu_item);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.PelbeTia.butterfly3d"), rate.getData());
    }

    /**
     * The qualifiers give a screen 720dp at its smallest and 1280dp wide. The tablet layout sizes
     * both cards to half the width minus 24 pixels and doubles the span counts, from 2 to 4 and
     * from 4 to 8; at the default density of 1 that width is 1280 / 2 - 24 = 616. All eight
     * butterflies still fit on one row.
     */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp")
    public void tabletPutsTheCardsSideBySideWithWiderGrids() {
        StartActivity activity = start();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels / 2 - 24, activity.findViewById(R.id.backgroundRelativeLayout).getLayoutParams().width);
        assertEquals(metrics.widthPixels / 2 - 24, activity.findViewById(R.id.butterfliesLayout).getLayoutParams().width);
        assertEquals(4, ((GridLayoutManager) grid(activity, R.id.offlineBacks).getLayoutManager()).getSpanCount());
        assertEquals(8, ((GridLayoutManager) grid(activity, R.id.butterflies).getLayoutManager()).getSpanCount());
        assertEquals(8, grid(activity, R.id.butterflies).getChildCount());
    }
}
