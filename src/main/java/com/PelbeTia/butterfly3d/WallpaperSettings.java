/*
 * Builds the wallpaper settings screen in code on top of the toolbar-enabled preference activity,
 * with a banner ad below the list and analytics logging. onCreate sets the layout and toolbar,
 * points the preference manager at the "blsettings" file, inflates the XML preferences, then
 * replaces that screen with one assembled from preferences created here. Click listeners receive
 * this activity and report choices through logEvent. The ad view is created at the end of onCreate
 * and paused, resumed and destroyed alongside the activity.
 */
package com.PelbeTia.butterfly3d;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Display;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.PelbeTia.butterfly3d.utils.AppHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WallpaperSettings extends ToolbarPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    Preference shareFriendsPreference;
    Preference ratePreference;

    private AdView adView;

    /**
     * Read by FpsClickListener, which logs its current value on each click.
     */
    ListPreference fpsPreference;

    ListPreference particleSpeedPreference;
    ListPreference particleCountPreference;
    ListPreference butterflySizePreference;
    ListPreference butterflyPreference;
    ListPreference treePreference;
    ListPreference backgroundPreference;

    /**
     * Set in onCreate; logEvent dereferences it, so logEvent must not run before onCreate has
     * assigned it.
     */
    private FirebaseAnalytics analytics;


    /**
     * When true, each onResume sends an extra ad request for a registered test device after
     * resuming the banner.
     */
    boolean useTestAds = false;

    /**
     * Sizes the banner to the full display width in density-independent pixels, with a height
     * stepped by width. Example: a 1080 px wide screen at density 2.625 gives 1080 / 2.625 = 411
     * dp, which is below 468, so the size is 411 x 50.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();

        // determine view width
        display.getSize(outPoint);
        // Dividing by density turns physical pixels into dp, the unit AdSize takes; the int cast
        // drops any fraction.
        float density = getResources().getDisplayMetrics().density;
        float adWidthPixels = outPoint.x;
        int adWidth = (int) (adWidthPixels / density);

        // determine height
        int adHeight;
        // 728 dp or more gives height 90, 468 to 727 gives 60, and anything narrower gives 50.
        if (adWidth >= 728) {
            adHeight = 90;
        } else if (adWidth >= 468) {
            adHeight = 60;
        } else {
            adHeight = 50;
        }
        return new AdSize(adWidth, adHeight);
    }


    /**
     * Must run after setContentView, since adFrameView is looked up in the current layout and
     * findViewById returns null otherwise.
     */
    private void setupAds() {
        FrameLayout adFrameView = (FrameLayout) findViewById(R.id.adFrameView);

        adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id_settings));

        adFrameView.addView(adView);

        adView.loadAd(new AdRequest.Builder().build());

        adView.setAdListener(new AdListenerHandler(this));
    }

    /**
     * Private methods are not inherited, so this does not replace the parent's delegate getter;
     * the parent's forwarding still reaches its AppCompatDelegate.
     */
    protected void getDelegate() {
        AppHelper.apply(this);
    }

    /**
     * Every setting goes under the single event name custom_event, with the setting name as the
     * only parameter key. Example: logEvent("shareApp", "true") sends custom_event carrying
     * shareApp = true.
     */
    public void logEvent(String name, String value) {
        Bundle params = new Bundle();
        params.putString(name, value);
        this.analytics.logEvent("custom_event", params);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // forces the AsyncTask class to be loaded before anything else
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
        }
        // Any failure of the class load above is swallowed so the screen still opens;
        // super.onCreate then installs the AppCompat view factory through the parent.
        super.onCreate(bundle);
        // The layout must be set before the toolbar, title text view and ad frame are looked up by
        // id.
        setContentView(R.layout.settings_activity_layout);

        // setup actionbar with custom toolbar as app bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_layout);
        // setSupportActionBar must come first, because getSupportActionBar returns the action bar
        // built from this toolbar; the built-in title is hidden in favor of the layout's own text
        // view.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.actionbar_textview)).setText(R.string.settings);

        /*
        * Initialize Analytics.
        */
        this.analytics = FirebaseAnalytics.getInstance(this);

        // Read only to seed the check boxes below; it names the same file the preference manager
        // is pointed at next.
        SharedPreferences sharedPref = getSharedPreferences("blsettings", MODE_PRIVATE);
        new PreferenceLoader(this);
        // The file name must be set before preferences are inflated or created, so they read and
        // write "blsettings" and not the default file.
        getPreferenceManager().setSharedPreferencesName("blsettings");
        addPreferencesFromResource(R.xml.preferences);
        // Paired with the unregister in onDestroy.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);
        // Replaces the screen inflated from XML, so only the preferences added to this new screen
        // are shown.
        setPreferenceScreen(preferenceScreen);

        PreferenceCategory cat_controllers = new PreferenceCategory(this);
        cat_controllers.setTitle(R.string.contlors);

        PreferenceCategory cat_addons = new PreferenceCategory(this);
        cat_addons.setTitle(R.string.addons);

        //Set Background Color
        backgroundPreference = new ListPreference(this);
        backgroundPreference.setKey("background_key");
        backgroundPreference.setTitle(R.string.Background);
        backgroundPreference.setSummary(R.string.Background_description);
        backgroundPreference.setEnabled(true);
        backgroundPreference.setEntries(R.array.BackgroundColorListTitle);
        backgroundPreference.setEntryValues(R.array.SetBackgroundColor);
        // Defaults are strings because ListPreference stores entry values as strings; a default
        // applies only when nothing is stored under the key.
        backgroundPreference.setDefaultValue("0");
        backgroundPreference.setDialogTitle(R.string.Background);
        backgroundPreference.setOnPreferenceClickListener(new BackgroundClickListener(this));

        // ChooseWood
        this.treePreference = new ListPreference(this);
        this.treePreference.setKey("choosewood_key");
        this.treePreference.setTitle(R.string.TreeType);
        this.treePreference.setSummary(R.string.TreeType_Description);
        this.treePreference.setEnabled(true);
        this.treePreference.setEntries(R.array.TreeTypeTitle);
        this.treePreference.setEntryValues(R.array.TreeTypeList);
        this.treePreference.setDefaultValue("0");
        this.treePreference.setDialogTitle(R.string.TreeType);
        this.treePreference.setOnPreferenceClickListener(new TreeTypeClickListener(this));

        //Butterfly
        this.butterflyPreference = new ListPreference(this);
        this.butterflyPreference.setKey("butterfly_key");
        this.butterflyPreference.setTitle(R.string.Butterfly);
        this.butterflyPreference.setEnabled(true);
        this.butterflyPreference.setEntries(R.array.changeButterflyTitle);
        this.butterflyPreference.setEntryValues(R.array.changeButterflyIndex);
        this.butterflyPreference.setDefaultValue("1");
        this.butterflyPreference.setDialogTitle(R.string.Butterfly);
        this.butterflyPreference.setOnPreferenceClickListener(new ButterflyClickListener(this));

        // Particle Count
        this.particleCountPreference = new ListPreference(this);
        this.particleCountPreference.setKey("petalscount_key");
        this.particleCountPreference.setTitle(R.string.ParticlesCount);
        this.particleCountPreference.setSummary(R.string.Particles_Cout_description);
        this.particleCountPreference.setEnabled(true);
        this.particleCountPreference.setEntries(R.array.particleCountListTitle);
        this.particleCountPreference.setEntryValues(R.array.SetParticleCount);
        this.particleCountPreference.setDefaultValue("4");
        this.particleCountPreference.setDialogTitle(R.string.ParticlesCount);
        this.particleCountPreference.setOnPreferenceClickListener(new ButterflyCountClickListener(this));

        // Butterfly Size
        this.butterflySizePreference = new ListPreference(this);
        this.butterflySizePreference.setKey("setMaxSizeButterflies_key");
        this.butterflySizePreference.setTitle(R.string.ButterflySizeTitle);
        this.butterflySizePreference.setSummary(R.string.ButterflySize_description);
        this.butterflySizePreference.setEnabled(true);
        this.butterflySizePreference.setEntries(R.array.butterflySizeListTitle);
        this.butterflySizePreference.setEntryValues(R.array.butterflySizeListIndex);
        this.butterflySizePreference.setDefaultValue("20");
        this.butterflySizePreference.setDialogTitle(R.string.ButterflySizeTitle);
        this.butterflySizePreference.setOnPreferenceClickListener(new ButterflySizeClickListener(this));

        // Particle Speed
        this.particleSpeedPreference = new ListPreference(this);
        this.particleSpeedPreference.setKey("particlespeed_key");
        this.particleSpeedPreference.setTitle(R.string.ParticlesSpeed);
        this.particleSpeedPreference.setSummary(R.string.Particles_Speed_description);
        this.particleSpeedPreference.setEnabled(true);
        this.particleSpeedPreference.setEntries(R.array.particleSpeedListTitle);
        this.particleSpeedPreference.setEntryValues(R.array.SetParticleSpeed);
        this.particleSpeedPreference.setDefaultValue("200");
        this.particleSpeedPreference.setDialogTitle(R.string.ParticlesSpeed);
        this.particleSpeedPreference.setOnPreferenceClickListener(new SpeedClickListener(this));

        // Background settings category (settings)
        PreferenceCategory cat_backgroundsettings = new PreferenceCategory(this);
        cat_backgroundsettings.setTitle(R.string.backgroundsettings);

        //enabledClouds
        CheckBoxPreference enableClouds = new CheckBoxPreference(this);
        enableClouds.setKey("enableClouds");
        enableClouds.setTitle(R.string.Cloudiness);
        enableClouds.setDefaultValue(true);
        // Seeds the checked state from the stored value, falling back to true when the key is
        // absent.
        enableClouds.setChecked(sharedPref.getBoolean("enableClouds", true));

        //enableRainbow
        CheckBoxPreference enableRainbow = new CheckBoxPreference(this);
        enableRainbow.setKey("enableRainbow");
        enableRainbow.setTitle(R.string.enableRainbow);
        enableRainbow.setDefaultValue(false);
        enableRainbow.setChecked(sharedPref.getBoolean("enableRainbow", false));

        //Gyro Switch
        CheckBoxPreference useGyro = new CheckBoxPreference(this);
        useGyro.setKey("Use_Gyro");
        useGyro.setTitle(R.string.Gyro);
        useGyro.setSummary(R.string.Gyro_description);
        useGyro.setDefaultValue(true);
        useGyro.setChecked(sharedPref.getBoolean("Use_Gyro", false));

        // Frames Per Second (FPS) Settings
        this.fpsPreference = new ListPreference(this);
        this.fpsPreference.setKey("fps_key");
        this.fpsPreference.setTitle(R.string.FPS);
        this.fpsPreference.setSummary(R.string.FPS_Description);
        this.fpsPreference.setEnabled(true);
        this.fpsPreference.setEntries(R.array.FPS_List_Title);
        this.fpsPreference.setEntryValues(R.array.FPS_List);
        this.fpsPreference.setDefaultValue("25");
        this.fpsPreference.setDialogTitle(R.string.FPS);
        this.fpsPreference.setOnPreferenceClickListener(new FpsClickListener(this));

        // No key is set, so this entry stores nothing and acts only through its click listener;
        // the same holds for the rate, facebook and pelbetia entries.
        this.shareFriendsPreference = new Preference(this);
        this.shareFriendsPreference.setEnabled(true);
        this.shareFriendsPreference.setTitle(R.string.telltofriends);
        this.shareFriendsPreference.setOnPreferenceClickListener(new ShareAppClickListener(this));

        // double tap action
        CheckBoxPreference doubleTapAction = new CheckBoxPreference(this);
        doubleTapAction.setKey("doubleTap");
        doubleTapAction.setTitle(R.string.doubleTap);
        doubleTapAction.setSummary(R.string.doubleTap_description);
        doubleTapAction.setDefaultValue(true);
        doubleTapAction.setChecked(sharedPref.getBoolean("doubleTap", true));

        Preference pelbetia = new Preference(this);
        pelbetia.setEnabled(true);
        pelbetia.setTitle(R.string.pelbetia);
        pelbetia.setOnPreferenceClickListener(new PelbeTiaClickListener(this));

        this.ratePreference = new Preference(this);
        this.ratePreference.setEnabled(true);
        this.ratePreference.setTitle(R.string.rate);
        this.ratePreference.setOnPreferenceClickListener(new RateClickListener(this));

        Preference facebook = new Preference(this);
        facebook.setEnabled(true);
        facebook.setTitle(R.string.facebook);
        facebook.setOnPreferenceClickListener(new FacebookClickListener(this));

        // Display order follows these calls; category headers are added as siblings, so the
        // entries after each header appear beneath it without being its children.
        preferenceScreen.addPreference(cat_controllers);
        preferenceScreen.addPreference(useGyro);
        preferenceScreen.addPreference(doubleTapAction);
        preferenceScreen.addPreference(this.fpsPreference);
        preferenceScreen.addPreference(cat_addons);
        preferenceScreen.addPreference(this.shareFriendsPreference);
        preferenceScreen.addPreference(this.ratePreference);
        preferenceScreen.addPreference(facebook);
        preferenceScreen.addPreference(pelbetia);
        // Ads come last, once the layout holding the ad frame is in place.
        setResult(RESULT_OK);
        setupAds();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate before the activity goes away.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        // adView stays null if onCreate never reached setupAds.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is the up arrow enabled in onCreate, and it behaves like the back
            // button; other items return false so default handling runs.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity pauses and resumed after it resumes, in onResume.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The per-preference listeners set in onCreate do the work; false leaves default handling
        // in place.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();

            // enable test ads for testing purpose
            if (useTestAds) {
                // This request replaces the banner loaded in setupAds and repeats on every resume
                // while useTestAds is true.
                adView.loadAd(new AdRequest.Builder()
                        .addTestDevice("8BF8DF60487401535F250F05824D7740")
                        .build());
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Only defers to the parent, which forwards onStop to the AppCompat delegate.
        super.onStop();
    }
}
