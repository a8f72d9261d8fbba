/*
 * Handles native-ad callbacks for TextStatusActivity. Only a load of the ad the activity holds in
 * nativeAd has an effect: the ad card is shown, a fresh ad view replaces whatever the container
 * held, the ad-options icon is rebuilt, the metadata fills the text fields and the view is
 * registered for clicks. nativeAd has to be set before loading finishes, or the callback returns
 * early. Clicks, impressions, media downloads and errors are only logged.
 */
package app.ui.listeners;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.ellevan.video.downloader.status.saver.whatsapp.R;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.TextStatusActivity;

import java.util.ArrayList;
import java.util.List;

public class TextStatusAdListener implements NativeAdListener {
   public final TextStatusActivity activity;

   public TextStatusAdListener(final TextStatusActivity activity) {
      this.activity = activity;
   }

   @Override public void onMediaDownloaded(Ad ad) {
      // Native ad finished downloading all assets
      Log.e("TAGMMM", "Native ad finished downloading all assets.");
   }

   @Override public void onAdLoaded(Ad ad) {
      // Ignores a callback whose ad is no longer the activity's current one, for example after
      // nativeAd was set to null or to a newer ad.
      if (activity.nativeAd == null || activity.nativeAd != ad) {
         return;
      }

      View add_card = activity.findViewById(R.id.add_card);
      add_card.setVisibility(View.VISIBLE);
      // Unbinds the ad from any earlier view, so the registration at the end of this method is its
      // only one.
      activity.nativeAd.unregisterView();

      // Add the Ad view into the ad container.
      NativeAdLayout nativeAdLayout = activity.findViewById(R.id.native_ad_container);
      // The view is inflated against the container for its layout params but not attached; it is
      // added once, after the container is emptied.
      LayoutInflater inflater = LayoutInflater.from(activity);
      // Inflate the Ad view.
      LinearLayout adView =
          (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
      // The card of an earlier load is removed first, so only one card shows.
      nativeAdLayout.removeAllViews();
      nativeAdLayout.addView(adView);

      // Add the AdOptionsView
      LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
      AdOptionsView adOptionsView = new AdOptionsView(activity, activity.nativeAd, nativeAdLayout);
      // Emptied before adding, so a second load still leaves a single options icon, placed at
      // index 0.
      adChoicesContainer.removeAllViews();
      adChoicesContainer.addView(adOptionsView, 0);

      // Create native UI using the ad metadata.
      MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
      TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
      MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
      TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
      TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
      TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
      Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

      // Set the Text.
      nativeAdTitle.setText(activity.nativeAd.getAdvertiserName());
      nativeAdBody.setText(activity.nativeAd.getAdBodyText());
      nativeAdSocialContext.setText(activity.nativeAd.getAdSocialContext());
      // INVISIBLE keeps the button's space in the card, so an ad without an action does not shift
      // the layout.
      nativeAdCallToAction.setVisibility(activity.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
      nativeAdCallToAction.setText(activity.nativeAd.getAdCallToAction());
      sponsoredLabel.setText(activity.nativeAd.getSponsoredTranslation());

      // Specify the clickable areas.
      List<View> clickableViews = new ArrayList<>();
      // Only the title and the action button are registered as clickable; the body, social context
      // and sponsored label are not.
      clickableViews.add(nativeAdTitle);
      clickableViews.add(nativeAdCallToAction);
      activity.nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

      Log.d("TAGMMM", "Native ad is loaded and ready to be displayed!");
   }

   @Override public void onAdClicked(Ad ad) {
      // Native ad clicked
      Log.d("TAGMMM", "Native ad clicked!");
   }

   @Override public void onLoggingImpression(Ad ad) {
      // Native ad impression
      Log.d("TAGMMM", "Native ad impression logged!");
   }

   /**
    * A failed load leaves the card's visibility as it was, and nothing here retries.
    */
   @Override public void onError(Ad ad, AdError adError) {
      // Native ad error
      Log.e("TAGMMM", "Native ad failed to load: " + adError.getErrorMessage());
   }
}
