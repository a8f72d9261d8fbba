/*
 * Saves the theme choice together with the rest of the loaded settings, then hands over to
 * MainActivity.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.MainActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.R;

import app.prefs.AppSettings;
import app.prefs.SettingsStore;

/**
 * First run screen: the user picks the light or dark theme, it is stored with a launch count of 1
 * and MainActivity opens.
 */
public class ThemeActivity extends BaseActivity {

    public AppSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once and kept, so saving writes back every other stored field unchanged along
        // with the new theme.
        settings = SettingsStore.getInstance(getApplicationContext()).load();
        // Shows this screen in the currently stored theme, before the user has chosen.
        setTheme(settings.darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_theme);

        findViewById(R.id.theme_light).setOnClickListener(v -> selectTheme(false));
        findViewById(R.id.theme_dark).setOnClickListener(v -> selectTheme(true));
    }

    public void selectTheme(boolean dark) {
        settings.darkTheme = dark;
        // The launch count is reset to 1, whatever it was before.
        settings.setLaunchCount(1);
        SettingsStore.getInstance(getApplicationContext()).save(settings);

        startActivity(new Intent(this, MainActivity.class));
        // Finished so that Back from MainActivity does not return to this screen.
        finish();
    }
}
