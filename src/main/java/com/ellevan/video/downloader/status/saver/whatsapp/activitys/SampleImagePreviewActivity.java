/*
 * Displays one image, whose path string arrives in the "DATA" extra, in a zoomable PhotoView
 * loaded by Glide. On open and on back it requests an interstitial, and it fills the ad ImageView
 * with one of two promotion banners picked at random, each paired with its own AdClickHandler
 * action.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.os.Bundle;
import android.widget.ImageView;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.AdClickHandler;
import app.ads.AdManager;
import app.prefs.SettingsStore;

import com.bumptech.glide.Glide;
import uk.co.senab.photoview.PhotoView;
import com.ellevan.video.downloader.status.saver.whatsapp.R;

public class SampleImagePreviewActivity extends BaseActivity {

    public String imagePath;

    @Override
    public void onBackPressed() {
        AdManager.showInterstitial(getApplicationContext());
        getOnBackPressedDispatcher().onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_image_preview);
        PhotoView image = findViewById(R.id.image);

        // getStringExtra gives null when the extra is absent, and the value goes to Glide as it
        // is.
        imagePath = getIntent().getStringExtra("DATA");

        Glide.with(getApplicationContext())
                .load(imagePath)
                .into(image);

        // showInterstitial itself also shows nothing when adsRemoved, as on the back press.
        if (!SettingsStore.getInstance(getApplicationContext()).load().adsRemoved) {
            AdManager.showInterstitial(getApplicationContext());
        }

        ImageView imageview = findViewById(R.id.ad);
        // Math.random returns a value in [0,1), so d <= 0.7 shows the first banner about 70% of
        // the time; each branch sets the click action that matches its banner.
        double d = Math.random();
        if (d <= 0.7) {
            Glide.with(SampleImagePreviewActivity.this)
                    .load("https://banners.example/images/gz/banners/728x90.png")
                    .into(imageview);
            imageview.setOnClickListener(s -> AdClickHandler.openFirstPromotion(SampleImagePreviewActivity.this));
        } else {
            Glide.with(SampleImagePreviewActivity.this)
                    .load("https://banners.example/images/ql/banners/320x50.jpg")
                    .into(imageview);
            imageview.setOnClickListener(s -> AdClickHandler.openSecondPromotion(SampleImagePreviewActivity.this));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
