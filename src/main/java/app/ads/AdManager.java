/*
 * Loads one shared interstitial ad and shows it at most once per minute after a dismissal, doing
 * nothing when the stored settings say ads are removed. loadInterstitial creates the ad object
 * once, then asks the SDK to load it unless it is already loaded. Its listener reloads and stamps
 * lastDismissedMillis when the user closes the ad. showInterstitial reads that stamp for its
 * cooldown and calls loadInterstitial whenever no ad is ready, so a later call can show one.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.ellevan.video.downloader.status.saver.whatsapp.R;

import app.prefs.SettingsStore;

public class AdManager {

    /**
     * Created on the first load that passes the checks, then reused by every later load and show.
     */
    public static InterstitialAd interstitialAd;
    public static NativeAd nativeAd;
    /**
     * Zero means no dismissal yet, which turns the cooldown off; otherwise it holds the wall-clock
     * millis of the last dismissal.
     */
    public static long lastDismissedMillis;

    public static void loadInterstitial(final Context context) {
        if (context == null) {
            return;
        }
        if (SettingsStore.getInstance(context.getApplicationContext()).load().adsRemoved) {
            return;
        }
        // Math.random() returns a value in [0, 1), so a skipped call leaves the ad unloaded until
        // some later call draws 0.5 or less.
        if (Math.random() > 0.5) {
            // Skip loading about half of the time
            return;
        }

        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context, context.getString(R.string.INTERSTITIAL));
        }
        // A ready ad is kept as it is, so a repeated load request never throws away an ad that is
        // waiting to be shown.
        if (interstitialAd.isAdLoaded()) {
            return;
        }
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("GOMBO", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The reload starts before the stamp is taken, so a fresh ad can arrive during the
                // cooldown that the stamp begins.
                AdManager.loadInterstitial(context);
                lastDismissedMillis = System.currentTimeMillis();
                Log.e("GOMBO", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("GOMBO", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("GOMBO", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("GOMBO", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression is logged
                Log.d("GOMBO", "Interstitial ad impression logged!");
            }
        };

        // Set the adListener
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }


    /**
     * Returns false on a null context, during the cooldown, or before any ad object exists;
     * returns true when ads are removed and when it showed an ad or asked for a reload.
     */
    public static boolean showInterstitial(final Context context) {
        if (context == null) {
            return false;
        }
        if (SettingsStore.getInstance(context.getApplicationContext()).load().adsRemoved) {
            return true;
        }
        // Example: dismissed at T, a call at T+30000 gives 30000 <= 60000 and returns false, while
        // a call at T+61000 goes on.
        if (lastDismissedMillis > 0 && System.currentTimeMillis() - lastDismissedMillis <= 60000) {
            return false; // Do not show too frequently
        }
        if (interstitialAd == null) {
            loadInterstitial(context); // Next time
            return false;
        }
        if (interstitialAd.isAdLoaded()) {
            try {
                interstitialAd.show();
            } catch (Throwable th) {

            }
        }
        else {
            // The caller still gets true here even though nothing was shown.
            loadInterstitial(context); // Next time
        }
        return true;
    }

}
