/*
 * Shows an already loaded Facebook Audience Network native ad in a bottom sheet that opens fully
 * expanded and cannot be dragged off screen. When the view is created, it inflates the ad layout
 * into the container and fills title, body, social context, call-to-action and sponsored label
 * from the ad. It also adds the AdChoices view and registers the title and button as click
 * targets. The close button dismisses the sheet, and each dismissal calls the DismissListener
 * given to the constructor until onDestroy clears it.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ellevan.video.downloader.status.saver.whatsapp.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdSheet extends BottomSheetDialogFragment {

    public DismissListener dismissListener;
    public NativeAdLayout adLayout;
    public LinearLayout adView;
    public NativeAd nativeAd;

    /**
     * Runs on show. It finds the Material bottom-sheet frame and returns without change if it is
     * absent.
     */
    public static void configureSheet(DialogInterface dialog) {
        BottomSheetDialog sheet = (BottomSheetDialog) dialog;
        FrameLayout layout = sheet.findViewById(R.id.design_bottom_sheet);
        if (layout == null) {
            return;
        }
        // Each from() call returns the behavior attached to the same layout, so all three settings
        // apply to one behavior.
        BottomSheetBehavior.from(layout).setState(BottomSheetBehavior.STATE_EXPANDED);
        // With skipCollapsed false, dragging down from expanded stops at the collapsed state
        // rather than jumping past it.
        BottomSheetBehavior.from(layout).setSkipCollapsed(false);
        BottomSheetBehavior.from(layout).setHideable(false);
    }

    public NativeAdSheet(DismissListener dismissListener, NativeAd nativeAd) {
        this.dismissListener = dismissListener;
        this.nativeAd = nativeAd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_unified, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final TextView close = view.findViewById(R.id.close);

        final NativeAd ad = nativeAd;
        // The ad is detached from any views it was registered with before, then registered with
        // this sheet's views below.
        ad.unregisterView();

        adLayout = view.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false so the view is returned as-is and then added to the ad container
        // explicitly.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adLayout, false);
        adLayout.addView(adView);

        LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getContext(), ad, adLayout);
        // Clearing the container first leaves exactly one AdOptionsView in it.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        close.setOnClickListener(v -> dismiss());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme() is the theme set in onCreate(). The show listener is used because
        // configureSheet needs the sheet's views, which exist only once it is shown.
        final Dialog dialog = new BottomSheetDialog(getContext(), getTheme());
        dialog.setOnShowListener(NativeAdSheet::configureSheet);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // onDismiss follows a cancel and notifies the listener, so it is not notified here too.
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is null once onDestroy has run, so a late dismissal notifies nobody.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        // Dropping the listener keeps the destroyed fragment from holding on to the caller.
        dismissListener = null;
        super.onDestroy();
    }

    /**
     * Implemented by the caller to react when the sheet closes for any reason.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
