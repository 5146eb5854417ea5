/*
 * Runs the app's start screen. onCreate builds three lists of Butterfly items, each list sharing
 * one sprite bitmap, restores which of the eight butterflies are checked, sets up ads and buttons,
 * and requests a remote app list. Each onResume rebuilds the background, tree and butterfly grids,
 * and adds a card of count and speed seek bars when this app's live wallpaper is the active one.
 * openWallpaperChooser and the settings menu item start activities for a result and load an
 * interstitial, which onActivityResult shows only once the wallpaper is active. onDestroy recycles
 * the bitmaps and releases every item.
 */
package com.PelbeTia.butterfly3d;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelbeTia.butterfly3d.utils.AppHelper;
import com.PelbeTia.butterfly3d.utils.OfflineGridAdapter;
import com.PelbeTia.butterfly3d.utils.BitmapLoader;
import com.PelbeTia.butterfly3d.utils.Butterfly;
import com.PelbeTia.butterfly3d.utils.ColorButterflyAdapter;
import com.PelbeTia.butterfly3d.utils.ButterflyInfo;
import com.PelbeTia.butterfly3d.utils.OfflineButterflyAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class StartActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Filled once in onCreate and emptied in onDestroy; setupTabs gives a grid an adapter only
     * when its list is non-empty.
     */
    private ArrayList<Butterfly> backgrounds, butterflies, trees;
    private ArrayList<ButterflyInfo> remoteApps;
    /**
     * Each bitmap is shared by every item of one list, so onDestroy recycles it once, alongside
     * releasing all of those items.
     */
    private Bitmap backgroundBitmap, butterflyBitmap, treeBitmap;
    private boolean isTablet;

    /**
     * Request codes for the wallpaper chooser and the settings screen; onActivityResult does not
     * check which one returned, so both lead to the same interstitial check.
     */
    private int requestWallpaper = 1, requestSettings = 2;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics analytics;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_startpage_layout);
        // Initialize AppHelper
        AppHelper.initialize(this);
        setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar_layout));
        isTablet = AppHelper.isTabletDevice(this);
        if (isTablet) {
            // The flag is written only when the device is a tablet, so a false result leaves any
            // value stored earlier unchanged.
            SharedPreferences sp = getSharedPreferences("autumnsettings", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("isTabletLand", isTablet);
            e.apply();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView textview;
        textview = (TextView) findViewById(R.id.actionbar_textview);
        textview.setText(R.string.wallpapers);
        // If initializing with the activity throws, the second attempt uses the application
        // context instead; an exception from that attempt is not caught.
        try {
            MobileAds.initialize(this, AppHelper.getAdAppId());
        } catch (Exception e) {
            MobileAds.initialize(getApplicationContext(), AppHelper.getAdAppId());
        }
        analytics = FirebaseAnalytics.getInstance(this);
        backgrounds = new ArrayList<Butterfly>();
        butterflies = new ArrayList<Butterfly>();
        trees = new ArrayList<Butterfly>();
        // The background and tree sheets are requested at 384 by 384 and the butterfly sheet at
        // 576 by 576; each Butterfly gets its index and the shared sheet.
        backgroundBitmap = BitmapLoader.loadBitmap(getResources(), R.raw.backmap, 384, 384);
        //initialise background butterflies
        for (int i = 0; i < 4; i++) {
            backgrounds.add(new Butterfly(i, backgroundBitmap));
        }
        butterflyBitmap = BitmapLoader.loadBitmap(getResources(), R.raw.butmap, 576, 576);
        //initialize butterflies
        SharedPreferences bsp = getSharedPreferences("blsettings", Context.MODE_PRIVATE);
        for (int i = 0; i < 8; i++) {
            butterflies.add(new Butterfly(i, butterflyBitmap));
            // Keys run from butterflyid0 to butterflyid7 in blsettings; a missing key counts as
            // checked, so with nothing stored all eight start selected.
            boolean selected = bsp.getBoolean("butterflyid" + i, true);
            butterflies.get(i).setChecked(selected);
        }
        treeBitmap = BitmapLoader.loadBitmap(getResources(), R.raw.treemap, 384, 384);
        //initialize trees
        for (int i = 0; i < 4; i++) {
            trees.add(new Butterfly(i, treeBitmap));
        }

        //Load banner ad
        loadBannerAd();
        // The interstitial is created here but loaded only after the settings screen or the
        // wallpaper chooser is launched, and it is shown from onActivityResult.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));

        interstitialAd.setAdListener(new InterstitialAdListener(this));
        //Set listeners
        setupButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start, menu);
        return true;
    }

    @Override
    public void onPause() {
        if (bannerAd != null)
            bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        // Runs on every resume, so the grids are rebuilt each time and the old views are removed
        // before the new ones are added.
        setupTabs();
        // When the wallpaper is not active the card is not rebuilt, so a card added on an earlier
        // resume stays in place.
        if (isWallpaperActive())
            setupPrefsCard();
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null)
            bannerAd.destroy();
        if (!backgroundBitmap.isRecycled())
            backgroundBitmap.recycle();
        if (!butterflyBitmap.isRecycled())
            butterflyBitmap.recycle();
        if (!treeBitmap.isRecycled())
            treeBitmap.recycle();
        // Items are released after their shared bitmaps are recycled, and then all three lists are
        // emptied.
        for (int i = 0; i < backgrounds.size(); i++)
            backgrounds.get(i).release();
        for (int i = 0; i < butterflies.size(); i++)
            butterflies.get(i).release();
        for (int i = 0; i < trees.size(); i++)
            trees.get(i).release();
        butterflies.clear();
        backgrounds.clear();
        trees.clear();
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs for both request codes and for any result code; the ad appears only if it has
        // finished loading and this app's wallpaper is now active.
        if (isWallpaperActive())
            showInterstitial();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.settings_menu_item:
                try {
                    // The settings screen is started for a result so that returning triggers
                    // onActivityResult, and the ad begins loading while that screen is open.
                    startActivityForResult(new Intent().setClass(this, WallpaperSettings.class), requestSettings);
                    loadInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.share_menu_item:
                try {
                    AppHelper.shareApp(this);
                    // The event is logged only when shareApp returns without throwing, because an
                    // exception skips straight to the catch block.
                    logEvent("ShareApp", String.valueOf(true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.rate_menu_item:
                try {
                    AppHelper.rateApp(this);
                    logEvent("RateApp", String.valueOf(true));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    private boolean isPackageMissing(String targetPackage, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The literal string "false" counts as no package, so nothing is reported or logged for it.
     */
    private void sendWallpaperToServer(String packageName) {
        if (!packageName.equals("false")) {
            AppHelper.reportWallpaper(this, packageName);
            logEvent("SendWallpaperToServer", packageName);
        }
    }

    /**
     * Every event goes under the single name custom_event, with the key and value carried as one
     * string parameter.
     */
    private void logEvent(String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        analytics.logEvent("custom_event", params);
    }

    /**
     * Returns true only when the current live wallpaper belongs to this package; a static
     * wallpaper gives null info and false. Each call made while another package's wallpaper is
     * active reports that package, and one onResume calls this twice, through setupTabs and
     * directly.
     */
    private boolean isWallpaperActive() {
        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        boolean isActive = false;
        if (info != null) {
            if (info.getPackageName().equals(getPackageName())) {
                isActive = true;
            } else
                sendWallpaperToServer(info.getPackageName());
        }
        return isActive;
    }

    // On tablets the background and butterflies cards are placed side by side, each taking half the screen width
    private void setupCardsLayout(boolean wallpaperActive) {
        isTablet = AppHelper.isTabletDevice(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 1200-pixel-wide tablet gives 600, minus 24 is 576, and with margins of
        // 16+576+8 and 8+576+16 the two cards fill exactly 1200 pixels. The margins are raw
        // pixels, not dp.
        int cardWidth = metrics.widthPixels / 2;
        RelativeLayout backgroundLayout = (RelativeLayout) findViewById(R.id.backgroundRelativeLayout);
        RelativeLayout butterfliesLayout = (RelativeLayout) findViewById(R.id.butterfliesLayout);
        // On phones nothing is changed, so both cards keep the layout params they already have.
        if (isTablet) {
            cardWidth -= 24;
            RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(cardWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            backgroundParams.setMargins(16, 16, 8, 16);
            backgroundLayout.setLayoutParams(backgroundParams);
            RelativeLayout.LayoutParams butterfliesParams = new RelativeLayout.LayoutParams(cardWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            butterfliesParams.setMargins(8, 16, 16, 16);
            butterfliesLayout.setLayoutParams(butterfliesParams);
            ((RelativeLayout.LayoutParams) butterfliesLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
    }

    // Fills the offline grids of backgrounds, trees and butterflies
    private void setupTabs() {
        setupCardsLayout(isWallpaperActive());
        FrameLayout frameLayoutBacks = (FrameLayout) findViewById(R.id.offlineBacks);
        FrameLayout frameLayoutButterflies = (FrameLayout) findViewById(R.id.butterflies);
        FrameLayout frameLayoutTrees = (FrameLayout) findViewById(R.id.trees);
        View backsView = LayoutInflater.from(this).inflate(R.layout.tab1_fragment_appswall, frameLayoutBacks, false);
        ((ProgressBar) backsView.findViewById(R.id.progressBarConnection)).setVisibility(View.GONE);
        RecyclerView recyclerViewBacks = (RecyclerView) backsView.findViewById(R.id.recycler_view);
        recyclerViewBacks.setHasFixedSize(true);
        // Phones that are not wide screen get 2 columns of backgrounds and 4 of butterflies;
        // tablets and wide screens double both to 4 and 8, while trees always use 4.
        recyclerViewBacks.setLayoutManager(!AppHelper.isTabletDevice(this) && !AppHelper.isWideScreen(this)
                ? new GridLayoutManager(this, 2) : new GridLayoutManager(this, 4));
        // With an empty list no adapter is set, so the grid stays blank.
        if (backgrounds.size() > 0) {
            OfflineGridAdapter backgroundAdapter = new OfflineGridAdapter(this, backgrounds);
            recyclerViewBacks.setAdapter(backgroundAdapter);
            backgroundAdapter.setOnItemClickListener(new BackgroundItemClickListener(this));
        }
        // Clearing first keeps repeated onResume calls from stacking a new grid on top of the
        // previous one.
        if (frameLayoutBacks.getParent() != null)
            frameLayoutBacks.removeAllViews();
        frameLayoutBacks.addView(backsView);
        View treesView = LayoutInflater.from(this).inflate(R.layout.tab1_fragment_appswall, frameLayoutTrees, false);
        ((ProgressBar) treesView.findViewById(R.id.progressBarConnection)).setVisibility(View.GONE);
        RecyclerView recyclerViewTrees = (RecyclerView) treesView.findViewById(R.id.recycler_view);
        recyclerViewTrees.setHasFixedSize(true);
        recyclerViewTrees.setLayoutManager(new GridLayoutManager(this, 4));
        if (trees.size() > 0) {
            OfflineButterflyAdapter treeAdapter = new OfflineButterflyAdapter(this, trees);
            recyclerViewTrees.setAdapter(treeAdapter);
            treeAdapter.setOnItemClickListener(new TreeItemClickListener(this));
        }
        if (frameLayoutTrees.getParent() != null)
            frameLayoutTrees.removeAllViews();
        frameLayoutTrees.addView(treesView);
        View butterfliesView = LayoutInflater.from(this).inflate(R.layout.tab1_fragment_appswall, frameLayoutBacks, false);
        ((ProgressBar) butterfliesView.findViewById(R.id.progressBarConnection)).setVisibility(View.GONE);
        RecyclerView recyclerViewButterflies = (RecyclerView) butterfliesView.findViewById(R.id.recycler_view);
        recyclerViewButterflies.setHasFixedSize(true);
        recyclerViewButterflies.setLayoutManager(!AppHelper.isTabletDevice(this) && !AppHelper.isWideScreen(this)
                ? new GridLayoutManager(this, 4) : new GridLayoutManager(this, 8));
        if (butterflies.size() > 0) {
            ColorButterflyAdapter butterflyAdapter = new ColorButterflyAdapter(this, butterflies);
            recyclerViewButterflies.setAdapter(butterflyAdapter);
            butterflyAdapter.setOnItemClickListener(new ButterflyItemClickListener(this));
        }
        if (frameLayoutButterflies.getParent() != null)
            frameLayoutButterflies.removeAllViews();
        frameLayoutButterflies.addView(butterfliesView);
    }

    /**
     * Called only from onCreate, so the remote list is requested once per activity instance, while
     * the button listeners each receive this activity.
     */
    private void setupButtons() {
        TextView developerBtn = (TextView) findViewById(R.id.pelbetia_button);
        developerBtn.setOnClickListener(new DeveloperPageClickListener(this));
        TextView moreAppsBtn = (TextView) findViewById(R.id.more_pelbetia_button);
        moreAppsBtn.setOnClickListener(new MoreAppsClickListener(this));
        LinearLayout galleryBtn = (LinearLayout) findViewById(R.id.gallerySDcard);
        galleryBtn.setOnClickListener(new GalleryClickListener(this));
        FrameLayout frameLayoutRemote = (FrameLayout) this.findViewById(R.id.frame_layout_sdapp_start);
        View v = LayoutInflater.from(this).inflate(R.layout.tab1_fragment_appswall, frameLayoutRemote, false);
        final ProgressBar pb = (ProgressBar) v.findViewById(R.id.progressBarConnection);
        if (frameLayoutRemote.getParent() != null)
            frameLayoutRemote.removeAllViews();
        frameLayoutRemote.addView(v);
        final RecyclerView recyclerViewRemote = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerViewRemote.setHasFixedSize(true);
        LinearLayoutManager layoutManagerRemote = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewRemote.setLayoutManager(layoutManagerRemote);
        // The list is reused if it already exists; it is then filled asynchronously by
        // RemoteAppsListener, which receives it along with the RecyclerView and the progress bar,
        // and the bar is left visible here, unlike in the offline grids.
        if (null != remoteApps)
            remoteApps.clear();
        else
            remoteApps = new ArrayList<ButterflyInfo>();
        loadRemoteApps(remoteApps, recyclerViewRemote, pb, frameLayoutRemote);
    }

    private void setupPrefsCard() {
        FrameLayout frameLayoutPrefs = (FrameLayout) this.findViewById(R.id.frame_layout_prefs);
        View v = LayoutInflater.from(this).inflate(R.layout.prefs_card, frameLayoutPrefs, false);
        SharedPreferences prefs = getSharedPreferences("blsettings", Context.MODE_PRIVATE);
        SeekBar seekBarCount = (SeekBar) v.findViewById(R.id.seekBar_number);
        SeekBar seekBarSpeed = (SeekBar) v.findViewById(R.id.seekBar_speed);
        // Both values are stored as strings: the count defaults to "4" on a 0 to 10 bar and the
        // speed to "200" on a 0 to 300 bar; a stored value that is not a whole number makes
        // parseInt throw here.
        seekBarCount.setMax(10);
        seekBarCount.setProgress(Integer.parseInt(prefs.getString("petalscount_key", "4")));
        seekBarCount.setOnSeekBarChangeListener(new ParticleCountListener(this, prefs));
        seekBarSpeed.setMax(300);
        seekBarSpeed.setProgress(Integer.parseInt(prefs.getString("particlespeed_key", "200")));
        seekBarSpeed.setOnSeekBarChangeListener(new ParticleSpeedListener(this, prefs));
        // Removing the old card first keeps each resume with an active wallpaper from adding a
        // second card.
        if (frameLayoutPrefs.getParent() != null)
            frameLayoutPrefs.removeAllViews();
        frameLayoutPrefs.addView(v);
    }

    private void loadRemoteApps(final ArrayList<ButterflyInfo> remoteApps, RecyclerView
            recyclerViewRemote, ProgressBar pb, FrameLayout frame) {
        String url;
        // API 22 and lower use the first form, which passes the package name's hashCode and the
        // language as query values; newer versions fetch a JSON file named after the language.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            url = "http://catalog.example/sdapps/CatLi/author?appid=" + this.getPackageName().hashCode() + "&author=Studio&hl=" + Locale.getDefault().getLanguage();
        } else {
            url = "https://app-list.example/sdapps/list/Studio_" + Locale.getDefault().getLanguage() + "0.json";
        }
        // Only spaces are encoded, as %20; no other character is escaped.
        url = url.replaceAll(" ", "%20");
        AppHelper.log(url);
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null, new RemoteAppsListener(this, remoteApps, recyclerViewRemote, pb), new RemoteAppsErrorListener(this, pb));
        // A new request queue is created on each call; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        // Each attempt may wait 50000 ms, that is 50 seconds, before timing out; the retry count
        // and backoff stay at Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    private void loadInterstitialAd() {
        // A new request is built on every call, so each launch of settings or the chooser starts a
        // fresh load.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitial() {
        // If the ad has not finished loading, nothing is shown and no later attempt is scheduled.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadBannerAd() {
        FrameLayout adFrameView = (FrameLayout) findViewById(R.id.adFrameView);
        bannerAd = new AdView(this);
        bannerAd.setAdSize(getAdSize());
        bannerAd.setAdUnitId(getResources().getString(R.string.admob_publisher_id_start));
        // The view is added to its frame before the ad loads, at the size chosen by getAdSize.
        adFrameView.addView(bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new BannerAdListener(this));

    }

    /**
     * Tries three ways in order: the live wallpaper preview for this package's
     * PelbeTiaWallpaperService component, then the general live wallpaper chooser, then an intent
     * whose action is the service name. Only the first two are started for a result, so the third
     * never reaches onActivityResult.
     */
    final void openWallpaperChooser() {
        try {
            ComponentName component = new ComponentName(this.getPackageName(), this.getPackageName() + ".PelbeTiaWallpaperService");
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
            startActivityForResult(intent, requestWallpaper);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), requestWallpaper);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
                try {
                    Intent intent = new Intent();
                    intent.setAction(getPackageName() + ".PelbeTiaWallpaperService");
                    startActivity(intent);
                } catch (ActivityNotFoundException e3) {
                    e3.printStackTrace();
                }
            }
        }
        // Runs whether one of the attempts succeeded or all three failed.
        loadInterstitialAd();
    }


    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int widthPixels = outSize.x;
        // You can determine the scale for the density bucket you are targeting from
        // DisplayMetrics.
        float density = getResources().getDisplayMetrics().density;
        // The width is converted from pixels to dp: for example, 1080 px at density 2.625 gives
        // 411 dp and a height of 50, while 1536 px at density 2 gives 768 dp and a height of 90.
        int adWidth = (int) (widthPixels / density);
        int adHeight;
        // Heights follow width bands: 728 dp and up gets 90, 468 to 727 gets 60, and anything
        // narrower gets 50.
        if (adWidth >= 728) {
            adHeight = 90;
        } else if (adWidth >= 468) {
            adHeight = 60;
        } else {
            adHeight = 50;
        }
        return new AdSize(adWidth, adHeight);
    }
}
