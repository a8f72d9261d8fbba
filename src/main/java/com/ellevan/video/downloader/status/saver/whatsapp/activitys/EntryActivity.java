/*
 * Splash screen: it applies the saved theme, starts Audience Network initialization, calls
 * AppUtils.createSavedFolder and, when animations are enabled, loops two views around. Once
 * initialization reports back, it waits three seconds and routes by launch count: zero goes to
 * ThemeActivity, anything else to MainActivity, and this screen then finishes.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.util.AppUtils;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;

import app.prefs.AppSettings;
import app.prefs.SettingsStore;

import com.facebook.ads.AudienceNetworkAds;
import com.ellevan.video.downloader.status.saver.whatsapp.MainActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.R;

public class EntryActivity extends BaseActivity {

    public AppSettings settings;

    /**
     * Milliseconds for each leg of the loop animation.
     */
    public int animationDuration = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = SettingsStore.getInstance(getApplicationContext()).load();
        setTheme(settings.darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_entry);
        AudienceNetworkAds.buildInitSettings(getApplicationContext())
                .withInitListener(this::onAdsInitialized)
                .initialize();

        if (AppUtils.animationsEnabled(this)) {
            View v1 = findViewById(R.id.v1);
            View v2 = findViewById(R.id.v2);

            // Opposite distances make the two views move as mirror images.
            animateHorizontal(v1, 190);
            animateHorizontal(v2, -190);
        }

        AppUtils.createSavedFolder(getApplicationContext());

    }

    /**
     * Moves the view out on X and back, then hands over to animateVertical, which hands back here;
     * the chain repeats with four legs of animationDuration per cycle.
     */
    public final void animateHorizontal(View v, int distance) {
        v.animate()
                .translationX(distance)
                .setDuration(animationDuration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> v.animate().translationX(0).setDuration(animationDuration)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .withEndAction(() -> animateVertical(v, distance))
                        .start())
                .start();
    }

    public final void animateVertical(View v, int distance) {
        // Casts the background to TransitionDrawable; each vertical start reverses its crossfade
        // over 1200 ms, so the color alternates from cycle to cycle.
        TransitionDrawable drawable = (TransitionDrawable) v.getBackground();
        drawable.reverseTransition(1200);
        v.animate()
                .translationY(distance)
                .setDuration(animationDuration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> v.animate().translationY(0).setDuration(animationDuration)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .withEndAction(() -> animateHorizontal(v, distance))
                        .start())
                .start();
    }

    public void onAdsInitialized(AudienceNetworkAds.InitResult result) {
        // Checked here and again after the delay, since the activity can finish before the
        // callback or during the three-second wait.
        if (isFinishing()) {
            return;
        }

        new Handler().postDelayed(() -> {
            if (isFinishing()) {
                return;
            }

            // The first-launch branch leaves the count at zero and saves nothing.
            if (settings.getLaunchCount() == 0) {
                startActivity(new Intent(this, ThemeActivity.class));
            } else {

                // The count rises by one per launch while it is at most 8, so it stops at 9;
                // introDone is set on the launch where it reaches 8, and only then is anything
                // saved.
                if (settings.getLaunchCount() <= 8) {
                    settings.setLaunchCount(settings.getLaunchCount() + 1);

                    if (settings.getLaunchCount() == 8) {
                        settings.setIntroDone(true);
                    }

                    SettingsStore.getInstance(getApplicationContext()).save(settings);
                }

                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(0, 0);
            }
            finish();
        }, 3000);
    }

}
