/*
 * Launches the splash twice. On a fresh install it leads to the theme screen. Once the stored
 * launch count is 1, it leads to MainActivity and raises the count to 2. The count is written
 * through SettingsStore between the two launches, so the second splash reads it when it is built.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.content.Intent;
import android.provider.Settings;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.EntryActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppSettings;
import app.prefs.SettingsStore;

import static org.junit.Assert.assertEquals;

/** The splash waits for the ads SDK, then opens the theme screen or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallOpensThemeThenCountedLaunchOpensMain() throws Exception {
        // Animations off (a system setting): the splash's endless loop would never let a frame end here.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Intent next = Screens.next(entry, 5000);
        // With no launch counted yet, the theme chooser comes first.
        assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());

        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        AppSettings settings = store.load();
        // Records one earlier launch, so the splash skips the theme chooser.
        settings.setLaunchCount(1);
        store.save(settings);
        entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The SDK answers once a JVM; its answer for this second launch is handed on as it would be.
        entry.onAdsInitialized(null);
        next = Screens.next(entry, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The second launch adds one to the stored count.
        assertEquals(2, store.load().getLaunchCount());
    }
}
