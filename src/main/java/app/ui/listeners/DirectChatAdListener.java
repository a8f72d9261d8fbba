/*
 * Handles native-ad callbacks for DirectChatActivity. When the ad the activity holds in nativeAd
 * finishes loading, it reveals the ad card, inflates a fresh ad view into the container, replaces
 * the ad-options icon, fills text from the ad's metadata and registers the view for clicks. The
 * activity must assign nativeAd before the load completes, or the result is ignored. Other
 * callbacks only write log lines.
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
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.DirectChatActivity;

import java.util.ArrayList;
import java.util.List;

public class DirectChatAdListener implements NativeAdListener {
   public final DirectChatActivity activity;

   public DirectChatAdListener(final DirectChatActivity activity) {
      this.activity = activity;
   }

   @Override public void onMediaDownloaded(Ad ad) {
      Log.e("TAGMMM", "Native ad finished downloading all assets.");
   }

   @Override public void onAdLoaded(Ad ad) {
      // Drops callbacks for an ad the activity has since cleared or replaced, so the card only
      // ever shows the ad nativeAd now refers to.
      if (activity.nativeAd == null || activity.nativeAd != ad) {
         return;
      }

      View add_card = activity.findViewById(R.id.add_card);
      add_card.setVisibility(View.VISIBLE);
      // Releases any earlier view binding of this ad before it is registered again at the end of
      // this method.
      activity.nativeAd.unregisterView();

      // Add the Ad view into the ad container.
      NativeAdLayout nativeAdLayout = activity.findViewById(R.id.native_ad_container);
      // Inflating with the container as parent but not attached gives the view the container's
      // layout params; it is attached once, after the old content is cleared.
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
      // Cleared first so repeated loads do not stack options icons; index 0 puts the icon first.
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
      // INVISIBLE rather than GONE keeps the button's space, so the card's layout does not shift
      // when an ad has no action.
      nativeAdCallToAction.setVisibility(activity.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
      nativeAdCallToAction.setText(activity.nativeAd.getAdCallToAction());
      sponsoredLabel.setText(activity.nativeAd.getSponsoredTranslation());

      // Specify the clickable areas.
      List<View> clickableViews = new ArrayList<>();
      // Only the title and the action button take clicks; the body, social context and sponsored
      // label do not.
      clickableViews.add(nativeAdTitle);
      clickableViews.add(nativeAdCallToAction);
      activity.nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

      Log.d("TAGMMM", "Native ad is loaded and ready to be displayed!");
   }

   @Override public void onAdClicked(Ad ad) {
      Log.d("TAGMMM", "Native ad clicked!");
   }

   @Override public void onLoggingImpression(Ad ad) {
      Log.d("TAGMMM", "Native ad impression logged!");
   }

   /**
    * A failed load is only logged; the card keeps whatever visibility it had, and no retry starts
    * here.
    */
   @Override public void onError(Ad ad, AdError adError) {
      Log.e("TAGMMM", "Native ad failed to load: " + adError.getErrorMessage());
   }
}
