/*
 * Robolectric tests that open the main screen, drive its navigation drawer, and follow the drawer
 * items to the direct chat, text status, settings and about screens. The drawer only moves while
 * the window is drawn, so frames alternates 100 ms looper steps with draws into an offscreen
 * bitmap. pick runs a menu item, lets the drawer close and returns whatever intent was started.
 * The settings test checks that the auto-save switch starts and stops AutoSaveService, and that a
 * theme change restarts the screen with REFRESH and carries the dark theme back to the main
 * screen.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.ConfigActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.DirectChatActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.InfoActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.TextStatusActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.services.AutoSaveService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.model.WhatsAppVariant;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;
import app.status.fragments.StatusVideosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, the settings screen and the about screen, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndConfigTest {

    /**
     * The application context used by the helpers and for every settings read.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Saves a launch count of 2, grants storage, opens the main screen and runs it for 1 s before
     * handing it back.
     */
    MainActivity openMain() throws Exception {
        SettingsStore store = SettingsStore.getInstance(app);
        AppSettings settings = store.load();
        settings.setLaunchCount(2);
        store.save(settings);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) Screens.open(new Intent(app, MainActivity.class));
        Screens.run(1000);
        return main;
    }

    /** Runs the looper and draws the window as frames would: the drawer slides only while drawn. */
    static void frames(MainActivity main, long millis) throws Exception {
        // Used only as a drawing target; its pixels are never read.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // One draw for every 100 ms step, so 1000 ms gives ten steps and ten draws.
        for (long t = 0; t < millis; t += 100) {
            Screens.run(100);
            main.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    Intent pick(MainActivity main, int item) throws Exception {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the item's action as a tap would, with no flags.
        nav.getMenu().performIdentifierAction(item, 0);
        frames(main, 1000);
        // Every item is expected to close the drawer, whether or not it starts an activity.
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuOpensShakingDrawerAndBusinessPickReloadsTabsFromItsFolder() throws Exception {
        // The header's shake loops for as long as the drawer is open, and a looping animation never
        // lets Robolectric's looper settle: animations are off here, as in the start command.
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        // Only the Business folder holds a status, so the video tab starts empty and fills only
        // after the variant switch.
        File business = new File(Environment.getExternalStorageDirectory(), "WhatsApp Business/Media/.Statuses/b.mp4");
        business.getParentFile().mkdirs();
        business.createNewFile();
        MainActivity main = openMain();
        assertTrue(((StatusVideosFragment) main.pagerAdapter.getItem(0)).items.isEmpty());

        main.findViewById(R.id.menu).performClick();
        frames(main, 1000);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // isAnimating stays true while the drawer is open, because the header shake keeps running.
        assertTrue(main.isAnimating);

        // Picking Business starts no activity. It stops the header animation, stores the variant,
        // and the tabs then list the Business status.
        assertEquals(null, pick(main, R.id.nav_wb));
        assertFalse(main.isAnimating);
        assertEquals(WhatsAppVariant.WHATSAPP_BUSINESS, SettingsStore.getInstance(app).load().whatsAppVariant);
        // Read from the adapter again after the switch, not taken from the earlier reference.
        StatusVideosFragment videos = (StatusVideosFragment) main.pagerAdapter.getItem(0);
        assertEquals(1, videos.items.size());
        assertEquals(business.getAbsolutePath(), videos.items.get(0).path);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndAboutOpensThePolicy() throws Exception {
        MainActivity main = openMain();
        assertEquals(DirectChatActivity.class.getName(), pick(main, R.id.nav_direct_chat).getComponent().getClassName());
        assertEquals(TextStatusActivity.class.getName(), pick(main, R.id.nav_text_status).getComponent().getClassName());
        assertEquals(ConfigActivity.class.getName(), pick(main, R.id.nav_settings).getComponent().getClassName());
        Intent about = pick(main, R.id.nav_about);
        assertEquals(InfoActivity.class.getName(), about.getComponent().getClassName());

        // The about screen shows a version text that is not empty, and its licences link opens an
        // https page.
        InfoActivity info = (InfoActivity) Screens.open(about);
        assertTrue(((TextView) info.findViewById(R.id.version)).getText().length() > 0);
        info.findViewById(R.id.licences).performClick();
        Intent view = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https", Uri.parse(view.getDataString()).getScheme());
    }

    @Test
    public void settingsSwitchStartsAndStopsAutoSaveAndThemeChangeRebuildsMain() throws Exception {
        ConfigActivity config = (ConfigActivity) Screens.open(new Intent(app, ConfigActivity.class));
        SwitchCompat toggle = config.findViewById(R.id.auto_save_switch);
        config.findViewById(R.id.auto_save).performClick();
        assertTrue(toggle.isChecked());
        assertTrue(SettingsStore.getInstance(app).load().autoSaveEnabled);
        assertEquals(AutoSaveService.class.getName(), shadowOf(config).getNextStartedService().getComponent().getClassName());
        toggle.performClick();
        assertFalse(SettingsStore.getInstance(app).load().autoSaveEnabled);
        assertEquals(AutoSaveService.class.getName(), shadowOf(config).getNextStoppedService().getComponent().getClassName());

        // Choosing the dark theme stores it and restarts the settings screen with REFRESH set to
        // true.
        config.findViewById(R.id.theme_dark).performClick();
        assertTrue(SettingsStore.getInstance(app).load().darkTheme);
        Intent restart = shadowOf(config).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("REFRESH", false));
        ConfigActivity dark = (ConfigActivity) Screens.open(restart);
        assertEquals(R.style.DarkTheme, (int) shadowOf(dark).callGetThemeResId());
        assertEquals(View.VISIBLE, dark.findViewById(R.id.theme_dark_check).getVisibility());

        // Back from the refreshed settings screen starts a new MainActivity and finishes, so the
        // main screen is built again in the dark theme.
        dark.onBackPressed();
        Intent main = shadowOf(dark).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(dark.isFinishing());
        assertEquals(R.style.DarkTheme, (int) shadowOf(Screens.open(main)).callGetThemeResId());
    }
}
