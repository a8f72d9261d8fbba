/*
 * Asks for a one-to-five star rating with stars that pop in one by one, then routes the user. Four
 * or five stars open the app's store page; one to three open FeedbackDialog with the star count.
 * Submitting marks the settings as rated and saves them; without a selection, submit does nothing.
 * If the dialog is dismissed without submitting and finishOnDismiss is true, the host activity is
 * finished.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import app.prefs.AppSettings;
import app.prefs.SettingsStore;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

import java.util.Objects;

public class RatingDialog extends Dialog {

    public Activity activity;

    public TextView messageView, dismissView;
    public View selectedStar;
    public View star1, star2, star3, star4, star5;
    /**
     * onSubmit clears this before dismissing, so only dismissing without a submit can finish the
     * activity.
     */
    public boolean finishOnDismiss;
    public AppSettings settings;

    public RatingDialog(Activity activity, boolean finishOnDismiss) {
        super(activity);

        this.activity = activity;
        this.finishOnDismiss = finishOnDismiss;
    }

    /**
     * Grows the star from the 0 scale set in onCreate back to 1 over 800 ms with a bounce.
     */
    public final void animateStar(View star) {
        star.animate().setDuration(800).scaleY(1).scaleX(1).setInterpolator(new BounceInterpolator()).start();
    }

    /**
     * Resets the previous star to scale 1 and enlarges the new one to 1.4, so only one star looks
     * selected. It enables the submit view, and picks the message: good text for four or five
     * stars, the other text otherwise.
     */
    public final void selectStar(View star) {
        if (selectedStar != null) {
            selectedStar.setScaleX(1);
            selectedStar.setScaleY(1);
        }

        selectedStar = star;
        selectedStar.setScaleX(1.4f);
        selectedStar.setScaleY(1.4f);

        dismissView.setEnabled(true);

        if (star == star5 || star == star4) {
            messageView.setText(R.string.reating_message_good);
        } else {
            messageView.setText(R.string.reating_message_sample);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        settings = SettingsStore.getInstance(activity.getApplicationContext()).load();

        this.messageView = findViewById(R.id.message);
        this.dismissView = findViewById(R.id.dismiss);

        this.star1 = findViewById(R.id.e1);
        this.star2 = findViewById(R.id.e2);
        this.star3 = findViewById(R.id.e3);
        this.star4 = findViewById(R.id.e4);
        this.star5 = findViewById(R.id.e5);

        // Stars start at scale 0, invisible until their delayed animation runs.
        this.star1.setScaleX(0);
        this.star1.setScaleY(0);

        this.star2.setScaleX(0);
        this.star2.setScaleY(0);

        this.star3.setScaleX(0);
        this.star3.setScaleY(0);

        this.star4.setScaleX(0);
        this.star4.setScaleY(0);

        this.star5.setScaleX(0);
        this.star5.setScaleY(0);

        this.star1.setOnClickListener(v -> selectStar(star1));
        this.star2.setOnClickListener(v -> selectStar(star2));
        this.star3.setOnClickListener(v -> selectStar(star3));
        this.star4.setOnClickListener(v -> selectStar(star4));
        this.star5.setOnClickListener(v -> selectStar(star5));

        // Delays rise from 700 to 1500 ms in 200 ms steps, so star1 appears first and star5 last.
        new Handler().postDelayed(() -> animateStar(star1), 700);
        new Handler().postDelayed(() -> animateStar(star2), 900);
        new Handler().postDelayed(() -> animateStar(star3), 1100);
        new Handler().postDelayed(() -> animateStar(star4), 1300);
        new Handler().postDelayed(() -> animateStar(star5), 1500);

        // The view with the dismiss id acts as the submit button.
        this.dismissView.setOnClickListener(this::onSubmit);

        this.setOnDismissListener(dialog -> {
            if (finishOnDismiss) activity.finish();
            else {
                dismiss();
            }
        });
    }

    public void onSubmit(View view) {

        if (selectedStar == null) return;
        // Cleared before the dismiss() at the end, so the dismiss listener does not finish the
        // activity after a submit.
        finishOnDismiss = false;

        if (selectedStar == star5 || selectedStar == star4) {
            String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
            try {
                // The market: URI targets the store app. If no app handles it, startActivity
                // throws and the web URL is used instead.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (Exception e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else {
            FeedbackDialog dialog = new FeedbackDialog(getContext(), getRatingNumber());
            dialog.show();
        }

        // Rated is set for every star count, not only the high ratings that open the store.
        settings.rated = true;
        SettingsStore.getInstance(activity.getApplicationContext()).save(settings);
        dismiss();
    }

    /**
     * Maps the selected view to its position, 1 to 5. It falls back to -1 when nothing matches.
     */
    private int getRatingNumber() {
        if (selectedStar == null) {
            return -1;
        }
        if (selectedStar == star1) {
            return 1;
        }
        if (selectedStar == star2) {
            return 2;
        }
        if (selectedStar == star3) {
            return 3;
        }
        if (selectedStar == star4) {
            return 4;
        }
        if (selectedStar == star5) {
            return 5;
        }
        return -1;
    }
}
