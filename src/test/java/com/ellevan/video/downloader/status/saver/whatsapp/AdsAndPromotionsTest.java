/*
 * Robolectric tests of AdManager's interstitial pacing, of the banner holders on the main and
 * saved screens, and of the banner dialog and promotion links. The tests share AdManager's static
 * fields and the stored settings, so each test first resets what it relies on: interstitialAd,
 * lastDismissedMillis, adsRemoved, or the launch count and rated flag through
 * ExitAndRatingTest.openMain. The banner test relies on ad loads failing under the test runner to
 * see the holders hidden.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.SampleImagePreviewActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.SavedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdManager;
import app.dialogs.BannerAdDialog;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Interstitial pacing, banners, and the promotions. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndPromotionsTest {

    /**
     * Used with String.matches, so the dots and question mark are escaped; either suffix is
     * accepted because the promotion that is shown is not fixed.
     */
    private static final String PROMOTION = "market://details\\?id=com\\.example\\.promotion\\.(gz|ql)";

    /**
     * Premium users get true with no ad created. A dismissal less than 60 s old blocks both
     * showing and loading. A zero dismissal time lets loads start, and once an ad is held, show
     * returns true.
     */
    @Test
    public void interstitialsArePacedAndNeverShownToPremium() {
        Application app = RuntimeEnvironment.getApplication();
        AdManager.interstitialAd = null; // the state of a fresh start (other tests here made one)
        SettingsStore store = SettingsStore.getInstance(app);
        AppSettings settings = store.load();
        settings.adsRemoved = true;
        store.save(settings);
        // With adsRemoved set, showInterstitial reports success while no ad object is made.
        assertTrue(AdManager.showInterstitial(app));
        assertNull(AdManager.interstitialAd);
        settings.adsRemoved = false;
        store.save(settings);

        // Within 60 s of a dismissal: nothing is shown or loaded.
        AdManager.lastDismissedMillis = System.currentTimeMillis() - 59000;
        assertFalse(AdManager.showInterstitial(app));
        assertNull(AdManager.interstitialAd);

        // Never dismissed: the first calls load one (about every second call skips the load).
        AdManager.lastDismissedMillis = 0;
        // The 40-call cap keeps the loop bounded while a random run of skipped loads cannot fail
        // the test; every call returns false while nothing is held.
        for (int i = 0; i < 40 && AdManager.interstitialAd == null; i++) {
            assertFalse(AdManager.showInterstitial(app));
        }
        assertNotNull(AdManager.interstitialAd);
        // An ad is now held and no dismissal is recorded, so it is shown.
        assertTrue(AdManager.showInterstitial(app));
        // 61 s ago lies just past the 60 s window, so the held ad is shown again.
        AdManager.lastDismissedMillis = System.currentTimeMillis() - 61000;
        assertTrue(AdManager.showInterstitial(app));
    }

    /**
     * Both screens show their ad holder at first, and 2 s of looper time later the failed banner
     * loads have hidden both.
     */
    @Test
    public void bannerErrorsHideTheirHolders() throws Exception {
        // Launch count 2 and not rated, so no dialog opens at start.
        MainActivity main = ExitAndRatingTest.openMain(2, false);
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adHolder).getVisibility());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.adHolder).getVisibility());
        Screens.run(2000);
        assertEquals(View.GONE, main.findViewById(R.id.adHolder).getVisibility());
        assertEquals(View.GONE, saved.findViewById(R.id.adHolder).getVisibility());
    }

    /**
     * On the fourth launch, with the app already rated, the banner dialog opens by itself and the
     * floating icon is always the gift, never the play icon.
     */
    @Test
    public void fourthLaunchShowsTheGiftAndTheBannerDialog() {
        MainActivity main = ExitAndRatingTest.openMain(4, true);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner instanceof BannerAdDialog && banner.isShowing());
        assertEquals(View.VISIBLE, main.giftIcon.getVisibility());
        assertEquals(View.GONE, main.playIcon.getVisibility());
        // Tapping anywhere on the dialog's root starts a view intent for a store page.
        banner.findViewById(R.id.root).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.gallery.wa",
                shadowOf(main).getNextStartedActivity().getDataString());
        banner.dismiss();

        // The gift icon opens a fresh banner dialog rather than showing the dismissed one again.
        main.giftIcon.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BannerAdDialog);
        assertTrue(ShadowDialog.getLatestDialog() != banner);
    }

    @Test
    public void floatingIconAndPreviewBannerOpenThePromotions() {
        MainActivity main = ExitAndRatingTest.openMain(2, true);
        // Both results must appear within 30 redraws, and the loop stops as soon as both have been
        // seen.
        boolean sawGift = false, sawPromotion = false;
        // The icon is drawn by lot on each launch: gift (banner dialog) or animated promotion.
        for (int i = 0; i < 30 && !(sawGift && sawPromotion); i++) {
            main.setupFloatingButton(false);
            if (main.playIcon.getVisibility() == View.VISIBLE) {
                main.playIcon.performClick();
                assertTrue(shadowOf(main).getNextStartedActivity().getDataString().matches(PROMOTION));
                sawPromotion = true;
            } else {
                main.giftIcon.performClick();
                Dialog banner = ShadowDialog.getLatestDialog();
                assertTrue(banner instanceof BannerAdDialog && banner.isShowing());
                banner.dismiss();
                sawGift = true;
            }
        }
        assertTrue(sawGift && sawPromotion);

        // The preview screen's ad view opens a promotion link even when the previewed path does
        // not exist.
        SampleImagePreviewActivity preview = Robolectric.buildActivity(SampleImagePreviewActivity.class,
                new Intent().putExtra("DATA", "/none.jpg")).setup().get();
        preview.findViewById(R.id.ad).performClick();
        assertTrue(shadowOf(preview).getNextStartedActivity().getDataString().matches(PROMOTION));
    }
}
