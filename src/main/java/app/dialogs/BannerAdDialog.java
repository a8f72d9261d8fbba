/*
 * Shows a full-width, untitled dialog that loads a banner image and a logo over the network with
 * Glide, and opens a store listing when the root layout is tapped. The logo request shows a
 * placeholder until it loads. A listener hides the loading indicator only when the logo arrives;
 * on failure the indicator stays visible. The activity passed to the constructor is kept so the
 * click can start the store page.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ellevan.video.downloader.status.saver.whatsapp.R;

import java.util.Objects;

public class BannerAdDialog extends Dialog {

    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_trd_ad);
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Glide's timeout is in milliseconds, so Integer.MAX_VALUE means the HTTP load effectively
        // never times out.
        Glide.with(getContext()).load("https://www.studio.example/images/wg_banner.jpg").set(HttpGlideUrlLoader.TIMEOUT, Integer.MAX_VALUE).into((ImageView) findViewById(R.id.ads_banner));

        RequestBuilder<Drawable> logoRequest = Glide.with(getContext()).load("https://www.studio.example/images/wg_logo.png").placeholder(R.drawable.p).set(HttpGlideUrlLoader.TIMEOUT, Integer.MAX_VALUE);
        // Replace any earlier listeners with this single one
        logoRequest = logoRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                findViewById(R.id.imageLoader).setVisibility(View.GONE);
                // Returning false leaves the drawable for Glide to set on the icon view itself;
                // true would mean the listener handled it.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's normal handling; the loader view
                // is not hidden here.
                return false;
            }
        });
        logoRequest.into((ImageView) findViewById(R.id.icon));

        findViewById(R.id.root).setOnClickListener(v -> {
            // Any exception, such as no app able to view the link, is printed and the click is
            // otherwise ignored.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.gallery.wa")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The activity is both the dialog's context and the object used to start the store page.
     */
    public BannerAdDialog(Activity activity) {
        super(activity);

        this.activity = activity;
    }


}
