/*
 * Runs the start screen under Robolectric against a local catalog server shared by the class. The
 * tests check that the remote list shows each catalog app's title, rank, author and image, and
 * that a tap opens its store page. They also check that a missing list, an unreachable server or
 * an entry missing a field still hides the progress bar. Last, another app's active live wallpaper
 * must be reported to the server.
 */
package com.PelbeTia.butterfly3d;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import catalog.CatalogServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteAppsTest {

    /**
     * Shared by every test; a test that stops it starts a new one before finishing, so stopCatalog
     * finds one running.
     */
    private static CatalogServer catalog;

    @BeforeClass
    public static void startCatalog() throws Exception {
        catalog = CatalogServer.start();
    }

    @AfterClass
    public static void stopCatalog() {
        catalog.stop();
    }

    /**
     * Runs the main looper until done or about ten seconds have passed. The clock moves on too:
     * Picasso's dispatcher hands finished images on in batches after 200 ms.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 50 ms looper time and 20 ms real sleep; the sleep gives background
        // network threads time to answer. It gives up silently, so callers assert after it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static RecyclerView list(StartActivity activity) {
        return activity.findViewById(R.id.frame_layout_sdapp_start).findViewById(R.id.recycler_view);
    }

    private static ProgressBar progress(StartActivity activity) throws InterruptedException {
        ProgressBar bar = activity.findViewById(R.id.frame_layout_sdapp_start).findViewById(R.id.progressBarConnection);
        // The bar is returned whatever its state after the wait; callers assert that it is GONE.
        waitFor(() -> bar.getVisibility() == View.GONE);
        return bar;
    }

    @Test
    public void startScreenListsTheCatalogAppsWithTheirImagesAndATapOpensTheStore() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, progress(activity).getVisibility());
        RecyclerView list = list(activity);
        // Rows appear before Picasso delivers their images, so the wait covers all three image
        // views holding a drawable.
        waitFor(() -> list.getChildCount() == 3 && IntStream.range(0, 3).allMatch(
                i -> ((ImageView) list.getChildAt(i).findViewById(R.id.image_view)).getDrawable() != null));

        // Per row: the expected title, rank, and the image name the catalog must have been asked
        // for.
        String[][] rows = {{"Sample App One", "4.7", "sample_one"}, {"Sample App Two", "4.5", "sample_two"},
                {"Sample App Three", "4.3", "sample_three"}};
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.text_view_title)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.text_view_rank)).getText().toString());
            // ButterflyInfo's shifted constructor puts the author where the adapter hides it
            assertEquals("Sample Studio", ((TextView) row.findViewById(R.id.text_view_author)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.image_view)).getDrawable());
            assertTrue(catalog.requests().contains("/sdapps/images/" + rows[i][2] + ".png"));
        }

        // The second row's title view takes the tap; its app's description, com.example.sampletwo,
        // becomes the store id.
        list.getChildAt(1).findViewById(R.id.text_view_title).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.sampletwo", store.getDataString());
    }

    @Test
    @Config(qualifiers = "de")
    public void noListFileNoCatalogOrABrokenAnswerHideTheProgressBar() throws Exception {
        // The stand-in holds no German list and answers 404.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, progress(activity).getVisibility());
        // The German locale makes the screen ask for the de list file.
        assertTrue(catalog.requests().contains("/sdapps/list/Studio_de0.json"));
        // Only the success listener sets an adapter, so null shows that the error path ran and the
        // list stays empty.
        assertNull(list(activity).getAdapter());

        // With the server down, the next activity's request cannot connect; finally starts a fresh
        // server so that later tests and stopCatalog have one.
        catalog.stop();
        try {
            StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertEquals(View.GONE, progress(offline).getVisibility());
            assertNull(list(offline).getAdapter());
        } finally {
            catalog = CatalogServer.start();
        }

        // An entry missing a field ends the parsing; the entries before it stay.
        RecyclerView list = list(activity);
        // Called directly on the first activity's list: the second entry lacks thumbUrl, so
        // getString throws after the first app is added.
        new RemoteAppsListener(activity, new ArrayList<>(), list, progress(activity)).onResponse(new JSONObject(
                "{\"apps\":[{\"thumbUrl\":\"\",\"title\":\"One\",\"imageUrl\":\"\",\"description\":\"a.b\",\"rank\":\"5\","
                        + "\"author\":\"A\"},{\"title\":\"Two\"}]}"));
        // The adapter is still set, holding the one app parsed.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // German has no list, so only the report reaches the catalog
    @Test
    @Config(qualifiers = "de")
    public void anotherAppsLiveWallpaperIsReportedToTheCatalog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String other = "com.example.otherwallpaper";
        ComponentName service = new ComponentName(other, other + ".Service");
        // The other app's wallpaper service, its meta-data borrowed from this app's resources
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        Bundle metaData = new Bundle();
        metaData.putInt(WallpaperService.SERVICE_META_DATA, R.xml.wallpaper);
        packages.addServiceIfNotPresent(service).metaData = metaData;
        // Lets the package manager resolve the borrowed wallpaper meta-data from this app's
        // resources under the other package's name.
        ShadowPackageManager.resources.put(other, app.getResources());
        // Setting the wallpaper component requires this permission.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(service);

        // Starting the activity sends the report on its own; the wait below lasts until the server
        // has it.
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> catalog.reports().contains(other));
        assertTrue(catalog.reports().contains(other));
    }
}
