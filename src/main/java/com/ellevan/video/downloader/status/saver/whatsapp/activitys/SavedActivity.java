/*
 * Hosts saved statuses in two tabs, videos and images, through a ViewPager fed by
 * FragmentTabAdapter, with themed custom tab views. On back, the fragment at currentPage is asked
 * first: a BackPressListener that returns true consumes the press; otherwise an interstitial and
 * the default back run. On create it also sets up a banner and interstitial when ads are not
 * removed, starts AutoSaveService when auto-save is on, and may show a rating dialog whose
 * dismissal finishes this screen. onDestroy releases the banner and the shared native ad.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;
import app.ui.listeners.SavedPageChangeListener;
import app.ui.adapter.FragmentTabAdapter;
import app.dialogs.RatingDialog;
import app.status.fragments.ImageStatusFragment;
import app.status.fragments.StatusVideosFragment;
import app.ads.BackPressListener;
import app.ads.AdManager;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.ellevan.video.downloader.status.saver.whatsapp.R;
import com.ellevan.video.downloader.status.saver.whatsapp.services.AutoSaveService;

public class SavedActivity extends BaseActivity {

    public ViewPager viewPager;
    public FragmentTabAdapter pagerAdapter;
    /**
     * Index into pagerAdapter's fragments that onBackPressed reads; 0 is the Videos page.
     */
    public int currentPage = 0;

    public AppSettings settings;

    public AdView adView;

    @Override
    public void onBackPressed() {
        Fragment fragment = pagerAdapter.getItem(currentPage);

        if (fragment instanceof BackPressListener) {
            BackPressListener listener = (BackPressListener) fragment;
            // True means the fragment handled the press, so neither the interstitial nor the
            // default back runs.
            if (listener.onBackPressed()) {
                return;
            }
        }

        AdManager.showInterstitial(getApplicationContext());
        getOnBackPressedDispatcher().onBackPressed();
        overridePendingTransition(R.anim.activity_left_to_right, R.anim.activity_right_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null means no saved state is restored, so the fragment manager does not bring
        // back fragments from an earlier instance alongside the two added below.
        super.onCreate(null);

        settings = SettingsStore.getInstance(getApplicationContext()).load();
        // Theme is set before setContentView so it applies to the inflated layout.
        setTheme(settings.darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.saved_activity);
        overridePendingTransition(R.anim.activity_enter_horizontal, R.anim.activity_exit_horizontal);

        viewPager = findViewById(R.id.viewPager);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        TabLayout tabLayout = findViewById(R.id.tabLayout);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().commit();


        pagerAdapter = new FragmentTabAdapter(fragmentManager);
        viewPager.removeAllViews();


        tabLayout.removeAllTabs();
        // fragments and titles are filled in step, so index 0 is videos and index 1 is images,
        // matching the custom tab views set on tabs 0 and 1 below.
        pagerAdapter.fragments.add(new StatusVideosFragment(true));
        pagerAdapter.titles.add("Videos");
        pagerAdapter.fragments.add(new ImageStatusFragment(true));
        pagerAdapter.titles.add("Images");

        viewPager.addOnPageChangeListener(new SavedPageChangeListener(this));

        viewPager.setAdapter(pagerAdapter);

        // Tabs are created from the adapter here, so tabs 0 and 1 exist only after this call.
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets its own inflated customtab view: view for tab 0 (videos), view2 for tab 1
        // (images).
        View view = getLayoutInflater().inflate(R.layout.customtab, null);
        ImageView icon = view.findViewById(R.id.icon);
        TextView textView = view.findViewById(R.id.title);
        View ring = view.findViewById(R.id.ring);
        icon.setImageResource(R.drawable.ic_videos);
        textView.setText(R.string.VideoStories);

        View view2 = getLayoutInflater().inflate(R.layout.customtab, null);
        ImageView icon2 = view2.findViewById(R.id.icon);
        TextView textView2 = view2.findViewById(R.id.title);
        View ring2 = view2.findViewById(R.id.ring);
        icon2.setImageResource(R.drawable.ic_images);
        textView2.setText(R.string.PhotoStories);

        int ringRes;

        // Text color and round backgrounds follow the theme, and both tabs share one ring
        // drawable.
        if (settings.darkTheme) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_black));
            textView2.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_black));
            icon.setBackgroundResource(R.drawable.sample_round_dark);
            icon2.setBackgroundResource(R.drawable.sample_round_dark);
            ringRes = R.drawable.sample_ring_dark;
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_light));
            textView2.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_light));
            icon.setBackgroundResource(R.drawable.sample_round_light);
            icon2.setBackgroundResource(R.drawable.sample_round_light);
            ringRes = R.drawable.sample_ring_light;
        }

        ring.setBackgroundResource(ringRes);
        ring2.setBackgroundResource(ringRes);

        tabLayout.getTabAt(0).setCustomView(view);
        tabLayout.getTabAt(1).setCustomView(view2);

        // The banner and interstitial are only set up when adsRemoved is false.
        if (!settings.adsRemoved) {
            findViewById(R.id.adHolder).setVisibility(View.VISIBLE);

            AdListener listener = new AdListener() {
                public void onError(Ad ad, AdError adError) {

                    if (!isFinishing()) {
                        findViewById(R.id.adHolder).setVisibility(View.GONE);
                    }
                }

                public void onAdLoaded(Ad ad) {

                }

                public void onAdClicked(Ad ad) {

                }

                public void onLoggingImpression(Ad ad) {

                }
            };


            adView = new AdView(this, getString(R.string.BANNER_HOME_SAVED), AdSize.BANNER_HEIGHT_50);
            ViewGroup adContainer = findViewById(R.id.adContainerView);
            adContainer.addView(adView);

            AdView.AdViewLoadConfig loadConfig = adView.buildLoadAdConfig().withAdListener(listener).build();
            adView.loadAd(loadConfig);
            // The interstitial is only loaded here; onBackPressed shows it.
            AdManager.loadInterstitial(getApplicationContext());
        }

        // The service is only started when auto-save is on.
        if (settings.autoSaveEnabled) {
            AutoSaveService.start(this);
        }

        // When the dialog shows, dismissing it also closes this screen.
        if (shouldAskForRating()) {
            RatingDialog dialog = new RatingDialog(this, false);
            dialog.setOnDismissListener(dialog1 -> finish());
            dialog.show();
        }

    }

    /**
     * True only when launchCount is exactly 3 and the app is not yet rated, e.g. launch 3 shows
     * it, while launch 4 does not.
     */
    private boolean shouldAskForRating() {
        return settings.launchCount == 3 && !settings.rated;
    }

    @Override
    public void onDestroy() {
        // nativeAd is a static field of AdManager, so it is destroyed and then nulled, leaving
        // later readers null instead of a destroyed ad.
        if (AdManager.nativeAd != null) {
            AdManager.nativeAd.destroy();
            AdManager.nativeAd = null;
        }

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
