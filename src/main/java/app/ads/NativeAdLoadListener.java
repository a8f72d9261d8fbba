/*
 * Listens for the events of one native ad. It logs each event and, when its own ad finishes
 * loading, publishes that ad in AdManager.nativeAd for later display.
 */
package app.ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public final class NativeAdLoadListener implements NativeAdListener {

    public final NativeAd nativeAd;

    public NativeAdLoadListener(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Native ad finished downloading all assets
        Log.e("GOMBO", "Native ad finished downloading all assets.");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Native ad failed to load
        Log.e("GOMBO", "Native ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks for any other ad object, or a listener built with null, leave the shared field
        // alone. Each successful load overwrites whatever ad was stored there before.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        // Keep the loaded ad for later display
        AdManager.nativeAd = nativeAd;
        Log.d("GOMBO", "Native ad is loaded and ready to be displayed!");
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Native ad clicked
        Log.d("GOMBO", "Native ad clicked!");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Native ad impression
        Log.d("GOMBO", "Native ad impression logged!");
    }
}
