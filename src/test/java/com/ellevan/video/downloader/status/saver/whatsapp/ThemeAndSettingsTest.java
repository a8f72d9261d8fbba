/*
 * Tests for the theme picker, the settings store and the splash screen. Picking dark saves it with
 * a launch count of 1, and MainActivity then opens in the dark theme. The store tests check
 * defaults, a full save and load, that a null variant keeps the stored one, and the older int form
 * of the rating flag. The splash test turns animations off, stores a count of 9 and checks that
 * the splash still opens MainActivity and leaves the count at 9.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.EntryActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.WhatsAppVariant;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;
import app.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme screen, the settings store, and the splash's counting limit. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAndSettingsTest {

    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pickingDarkStoresItWithCountOneAndMainOpensDark() throws Exception {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Before any choice the theme screen uses the light theme.
        assertEquals(R.style.LightTheme, (int) shadowOf(theme).callGetThemeResId());
        theme.findViewById(R.id.theme_dark).performClick();

        AppSettings stored = SettingsStore.getInstance(app).load();
        assertTrue(stored.darkTheme);
        // Picking a theme also records the launch count as 1.
        assertEquals(1, stored.getLaunchCount());
        assertTrue(theme.isFinishing());
        Intent next = shadowOf(theme).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Screens.open(next);
        // The new MainActivity reads the stored choice and applies the dark theme.
        assertEquals(R.style.DarkTheme, (int) shadowOf(main).callGetThemeResId());
    }

    @Test
    public void storeGivesBackEverySettingAndReadsOldForms() {
        SettingsStore store = SettingsStore.getInstance(app);
        // Loading with nothing stored gives the defaults: every flag false, count 0 and the
        // WhatsApp variant.
        AppSettings missing = store.load();
        assertFalse(missing.darkTheme || missing.rated || missing.autoSaveEnabled || missing.adsRemoved);
        assertEquals(0, missing.getLaunchCount());
        assertEquals(WhatsAppVariant.WHATSAPP, missing.whatsAppVariant);

        AppSettings s = new AppSettings();
        s.floatingEnabled = s.shared = s.autoSaveEnabled = s.darkTheme = s.rated = true;
        s.launchCount = 5;
        s.shareCount = 3;
        // The value is above 2^31 - 1 (2147483647), so it would not survive if stored as an int.
        s.lastShareTime = 1234567890123L;
        s.whatsAppVariant = WhatsAppVariant.WHATSAPP_BUSINESS;
        store.save(s);
        AppSettings back = store.load();
        assertTrue(back.floatingEnabled && back.shared && back.autoSaveEnabled && back.darkTheme && back.rated);
        // adsRemoved was not set, so it must load as false.
        assertFalse(back.adsRemoved);
        assertEquals(5, back.getLaunchCount());
        assertEquals(3, back.shareCount);
        assertEquals(1234567890123L, back.lastShareTime);
        assertEquals(WhatsAppVariant.WHATSAPP_BUSINESS, back.whatsAppVariant);

        // A null variant keeps the stored one.
        back.whatsAppVariant = null;
        store.save(back);
        assertEquals(WhatsAppVariant.WHATSAPP_BUSINESS, store.load().whatsAppVariant);

        // The rating flag of older data, stored as an int: only 2 reads as rated.
        SharedPreferences prefs = app.getSharedPreferences("conf_prefs", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the load on the next line sees the new value.
        prefs.edit().putInt("RATEREQUESTT", 2).commit();
        assertTrue(store.load().rated);
        prefs.edit().putInt("RATEREQUESTT", 1).commit();
        assertFalse(store.load().rated);
    }

    @Test
    public void splashWithoutAnimationsPreparesSavedFolderAndStopsCountingAtNine() throws Exception {
        // An animator duration scale of 0 is how the system reports animations as off.
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        assertFalse(AppUtils.animationsEnabled(app));
        SettingsStore store = SettingsStore.getInstance(app);
        AppSettings settings = store.load();
        // 9 is the count at which the splash stops counting.
        settings.setLaunchCount(9);
        store.save(settings);

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Setting up the splash creates the saved folder.
        assertTrue(AppUtils.savedFolder().isDirectory());
        // With animations off the view is not moved, so its translation stays 0.
        assertEquals(0f, entry.findViewById(R.id.v1).getTranslationX(), 0f);
        // Calling the callback directly lets the splash move on to the next screen.
        entry.onAdsInitialized(null);
        Intent next = Screens.next(entry, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The count is still 9 after the launch, so it was not raised.
        assertEquals(9, store.load().getLaunchCount());
    }
}
