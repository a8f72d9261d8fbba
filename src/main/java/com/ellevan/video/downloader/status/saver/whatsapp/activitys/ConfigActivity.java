/*
 * Settings screen for two preferences: automatic saving and light or dark theme. onCreate loads
 * AppSettings from SettingsStore, applies the stored style and marks the current choices; each
 * switch change or theme tap writes the whole settings object back through the same store. A theme
 * tap restarts this screen with a REFRESH extra, and the static initialDarkMode keeps the theme
 * seen on first entry, so onBackPressed can tell whether the theme changed across any number of
 * those restarts.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ellevan.video.downloader.status.saver.whatsapp.MainActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.R;
import app.ads.AdManager;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;
import com.ellevan.video.downloader.status.saver.whatsapp.services.AutoSaveService;

public class ConfigActivity extends AppCompatActivity {

    /**
     * Static so it outlives the finish-and-restart done by the theme handlers; it is assigned only
     * on a fresh entry without the REFRESH extra.
     */
    public static boolean initialDarkMode;

    public View darkThemeCheck;
    public View lightThemeCheck;

    public View autoSaveView;
    public View lightThemeView;
    public View darkThemeView;

    public SwitchCompat autoSaveSwitch;

    public AppSettings settings;

    @Override
    public void onBackPressed() {
        // A changed theme needs the main screen to be recreated
        if (initialDarkMode != settings.darkTheme) {
            // When the theme differs from the one on entry, MainActivity is started anew and
            // finishAffinity closes this task's activities, so no screen built with the old style
            // is returned to; the 0,0 transition suppresses animation.
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
            finishAffinity();
        } else {
            // Unchanged theme: an interstitial is requested, then normal back handling runs.
            AdManager.showInterstitial(getApplicationContext());
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = SettingsStore.getInstance(getApplicationContext()).load();
        // setTheme must run before setContentView, or the layout inflates with the manifest style
        // instead of the saved one.
        setTheme(settings.darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_config);
        autoSaveView = findViewById(R.id.auto_save);
        autoSaveSwitch = findViewById(R.id.auto_save_switch);
        lightThemeView = findViewById(R.id.theme_light);
        lightThemeCheck = findViewById(R.id.theme_light_check);
        darkThemeView = findViewById(R.id.theme_dark);
        darkThemeCheck = findViewById(R.id.theme_dark_check);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setNavigationIcon(settings.darkTheme ? R.drawable.ic_baseline_arrow_white : R.drawable.ic_baseline_arrow_black);

        // A restored instance or a restart from a theme tap keeps the earlier value. Example:
        // enter dark, tap light, tap dark; both taps carry REFRESH, so back compares dark with
        // dark and takes the plain back path.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("REFRESH", false)) {
            initialDarkMode = settings.darkTheme;
        }

        // Set before the listener is attached below, so the initial state does not call
        // onAutoSaveToggled or save anything.
        autoSaveSwitch.setChecked(settings.autoSaveEnabled);

        if (settings.darkTheme) {
            lightThemeCheck.setVisibility(View.GONE);
            darkThemeCheck.setVisibility(View.VISIBLE);
        }

        if (!settings.darkTheme) {
            lightThemeCheck.setVisibility(View.VISIBLE);
            darkThemeCheck.setVisibility(View.GONE);
        }

        // Tapping the row flips the switch, which then fires onAutoSaveToggled like a direct
        // switch tap.
        autoSaveView.setOnClickListener(v -> autoSaveSwitch.setChecked(!autoSaveSwitch.isChecked()));
        autoSaveSwitch.setOnCheckedChangeListener(this::onAutoSaveToggled);
        lightThemeView.setOnClickListener(this::selectLightTheme);
        darkThemeView.setOnClickListener(this::selectDarkTheme);
    }

    /**
     * Starts or stops the service to match the switch; the save after the branch runs in both
     * cases.
     */
    public void onAutoSaveToggled(CompoundButton v, boolean enabled) {
        if (enabled) {
            settings.autoSaveEnabled = true;
            AutoSaveService.start(this);
        } else {
            settings.autoSaveEnabled = false;
            Intent i = new Intent(this, AutoSaveService.class);

            stopService(i);
        }

        SettingsStore.getInstance(getApplicationContext()).save(settings);
    }

    /**
     * Applies day mode app-wide, saves darkTheme false and relaunches this screen with REFRESH so
     * onCreate re-reads the settings and sets the light style; initialDarkMode is left untouched.
     */
    public void selectLightTheme(View v) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        lightThemeCheck.setVisibility(View.VISIBLE);
        darkThemeCheck.setVisibility(View.GONE);
        settings.darkTheme = false;
        SettingsStore.getInstance(getApplicationContext()).save(settings);
        Intent intent = new Intent(this, ConfigActivity.class);
        intent.putExtra("REFRESH", true);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Same steps as selectLightTheme with night mode and darkTheme true.
     */
    public void selectDarkTheme(View v) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        darkThemeCheck.setVisibility(View.VISIBLE);
        lightThemeCheck.setVisibility(View.GONE);
        settings.darkTheme = true;
        SettingsStore.getInstance(getApplicationContext()).save(settings);
        Intent intent = new Intent(this, ConfigActivity.class);
        intent.putExtra("REFRESH", true);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

}
