/*
 * Robolectric tests of what the main screen does on back. The drawer closes first. After that, a
 * held exit ad shows NativeAdSheet; without one, an unrated user gets RatingDialog and a rated
 * user leaves. A low rating leads to FeedbackDialog, which mails the typed text with a device
 * block through a chooser; a high rating opens the store page. openMain and slide are also used by
 * the other test classes, to set the launch count and rated flag and to step the drawer.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import app.ads.AdManager;
import app.dialogs.FeedbackDialog;
import app.dialogs.NativeAdSheet;
import app.dialogs.RatingDialog;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the main screen, the rating dialog and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class ExitAndRatingTest {

    /**
     * Stores launchCount and rated before the activity is built so its start logic sees them. It
     * also clears the held exit ad, so an ad left by another test cannot take the back path.
     */
    static MainActivity openMain(int launchCount, boolean rated) {
        Application app = RuntimeEnvironment.getApplication();
        // Animations off: the drawer header's shake would loop for as long as the drawer is open.
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsStore store = SettingsStore.getInstance(app);
        AppSettings settings = store.load();
        settings.launchCount = launchCount;
        settings.rated = rated;
        store.save(settings);
        AdManager.nativeAd = null;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The host draws no frames, so the drawer's slide is stepped here as each frame would step it. */
    static void slide(DrawerLayout drawer) throws InterruptedException {
        // Twenty 50 ms steps give one second of slide, and computeScroll does the work a drawn
        // frame would.
        for (int i = 0; i < 20; i++) {
            drawer.computeScroll();
            Screens.run(50);
        }
    }

    @Test
    public void backClosesTheDrawerThenAsksForARatingThenLeaves() throws Exception {
        MainActivity main = openMain(2, false);
        main.findViewById(R.id.menu).performClick();
        slide(main.drawerLayout);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        slide(main.drawerLayout);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Closing the drawer uses up this back press without showing any dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // No exit ad is held (every load fails here), not rated: the rating dialog.
        main.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        assertFalse(main.isFinishing());
        // The next back (on the dialog) leaves.
        rating.onBackPressed();
        // 100 ms of looper time lets the dialog's back handling finish the activity.
        Screens.run(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void lowRatingOpensFeedbackWhichMailsTheTextWithTheDeviceBlock() throws Exception {
        // The 3rd launch asks for a rating.
        MainActivity main = openMain(3, false);
        // On the third launch the rating dialog is already showing when setup returns.
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        // Two stars and then dismiss open feedback carrying rating 2, and rated is stored as true.
        rating.star2.performClick();
        rating.dismissView.performClick();
        FeedbackDialog feedback = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, feedback.rating);
        assertTrue(SettingsStore.getInstance(main).load().rated);
        assertFalse(main.isFinishing());

        // Empty text sends nothing.
        feedback.sendView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(feedback.isShowing());

        // 1000 total blocks and 100 available; the storage line asserted below works out with
        // 4096-byte blocks: 100 × 4096 = 409600 bytes shows as 400.0 KB, and 1000 × 4096 = 4096000
        // bytes shows as 3.9 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100);
        feedback.messageInput.setText("Nice app");
        feedback.sendView.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail goes through a chooser whose target intent uses a mailto: selector.
        assertEquals("mailto:", mail.getSelector().getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the typed text, followed by an [Info] block with the rating and the
        // device.
        assertTrue(text, text.startsWith("Nice app\n\n[Info]\n Rate: 2\n Device: "));
        assertTrue(text, text.contains("\n Storage : 400.0 KB/3.9 MB\n App Version: "));
        assertFalse(feedback.isShowing());

        // Rated in this session: back leaves without asking again.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
    }

    @Test
    public void highRatingOpensTheStorePageAndTheNextBackLeaves() throws Exception {
        // Five stars and then dismiss open this package's store page and store rated; the activity
        // stays open until the next back.
        MainActivity main = openMain(5, false);
        main.onBackPressed();
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        rating.star5.performClick();
        rating.dismissView.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(SettingsStore.getInstance(main).load().rated);
        assertFalse(rating.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void heldExitAdShowsTheSheetWhoseCloseLeaves() throws Exception {
        MainActivity main = openMain(2, false);
        // No ad loads here; an ad object held as the exit ad takes the sheet's path.
        AdManager.nativeAd = new NativeAd(main.getApplicationContext(), main.getString(R.string.NATIVE_EXIT));
        main.onBackPressed();
        Screens.run(200);
        NativeAdSheet sheet = null;
        // The sheet is a fragment, so it is found among the fragment manager's fragments and not
        // through ShadowDialog.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NativeAdSheet) sheet = (NativeAdSheet) f;
        }
        assertTrue(sheet.getDialog().isShowing());
        assertFalse(main.isFinishing());
        // Closing the sheet finishes the activity once 200 ms of looper time has run.
        sheet.getView().findViewById(R.id.close).performClick();
        Screens.run(200);
        assertTrue(main.isFinishing());
    }

    @Test
    public void storageDenialKeepsMainOpenAndAGrantRestartsIt() throws Exception {
        openMain(2, true).finish();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission request that the new screen made on start is answered by hand, first with
        // a denial and then with a grant.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial leaves the main screen open.
        assertFalse(main.isFinishing());
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant finishes this instance and starts MainActivity again.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
