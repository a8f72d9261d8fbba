/*
 * Runs the main screen: a two-page pager of video and image status fragments, a navigation drawer
 * that switches the stored variant or opens other screens, a banner ad, and a floating promo
 * button. onCreate loads AppSettings from SettingsStore before anything else, and the theme, tabs,
 * ads and launch-count dialogs all read that object. The back and variant paths reload it before
 * use, so they see values other screens have saved. setupTabs builds a new adapter on first
 * creation and again after each variant switch. Back presses go through the drawer, the visible
 * fragment, then an exit ad or rating dialog, guarded by the static isExiting flag; onDestroy
 * releases the shared exit ad held in AdManager.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.FragmentTabAdapter;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;
import app.dialogs.BannerAdDialog;
import app.dialogs.NativeAdSheet;
import app.dialogs.RatingDialog;
import app.status.fragments.ImageStatusFragment;
import app.status.fragments.StatusVideosFragment;
import app.model.WhatsAppVariant;
import app.ads.AdManager;
import app.ads.BackPressListener;
import app.ads.NativeAdLoadListener;
import app.util.AppUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.ConfigActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.DirectChatActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.InfoActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.SavedActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.TextStatusActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.services.AutoSaveService;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * Static, so it outlives a finished instance. onCreate clears it, and onBackPressed sets it
     * once the exit flow starts, so the next back press that reaches that method goes straight to
     * the dispatcher.
     */
    public static boolean isExiting;

    public DrawerLayout drawerLayout;
    /**
     * Replaced on each setupTabs call; onBackPressed reads the fragment at currentPage from it.
     */
    public FragmentTabAdapter pagerAdapter;
    /**
     * Reloaded from the store in onBackPressed, on a variant switch and when the rating dialog is
     * dismissed, so later reads see saved changes.
     */
    public AppSettings settings;
    /**
     * Index of the selected page, kept up to date by the listener added in setupTabs and reset to
     * 0 on each rebuild.
     */
    public int currentPage = 0;

    /**
     * setupFloatingButton makes exactly one of these two icons visible.
     */
    public ImageView playIcon;
    public ImageView giftIcon;

    /**
     * Milliseconds for each leg of a shake in animateShake, so one out-and-back cycle takes 3000
     * ms.
     */
    public int animDuration = 1500;
    /**
     * Set when the drawer opens and cleared when it closes; animateShake checks it before each
     * cycle, so clearing it ends the loop.
     */
    public boolean isAnimating;

    public static int maxRetries = 20;
    public static int counter = 0;

    /**
     * Bound as the menu button's click handler in onCreate, hence the View parameter it does not
     * use.
     */
    public void openDrawer(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    // The first back press shows an exit ad or the rating dialog; the next one leaves.
    @Override
    public void onBackPressed() {
        // An open drawer takes the press and nothing else runs, so isExiting stays unchanged.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        if (isExiting) {
            getOnBackPressedDispatcher().onBackPressed();
            return;
        }

        // When the visible tab's fragment implements BackPressListener and returns true, the press
        // is consumed and the exit flow does not start.
        Fragment fragment = pagerAdapter.getItem(currentPage);
        if (fragment instanceof BackPressListener) {
            if (((BackPressListener) fragment).onBackPressed()) {
                return;
            }
        }

        // The banner is destroyed and nulled before any exit UI, so onDestroy later finds null and
        // skips it.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // With no settings the ad and rating checks are skipped and the activity closes at once.
        if (settings == null) {
            finish();
            return;
        }

        // Set before the ad sheet or rating dialog is shown, so a later press that reaches this
        // method leaves through the dispatcher.
        isExiting = true;

        if (!settings.adsRemoved) {
            final NativeAd exitAd = AdManager.nativeAd;
            // The exit sheet is given finish as its callback, so the activity closes when the
            // sheet is done. An invalidated ad goes on to the rating check below.
            if (exitAd != null) {
                if (!exitAd.isAdInvalidated()) {
                    NativeAdSheet adSheet = new NativeAdSheet(this::finish, AdManager.nativeAd);
                    adSheet.show(getSupportFragmentManager(), adSheet.getTag());
                    return;
                }
            }
        }

        // A rating given since onCreate (on this or the saved screen) counts here.
        settings = SettingsStore.getInstance(getApplicationContext()).load();
        if (!settings.rated) {
            RatingDialog ratingDialog = new RatingDialog(this, true);
            // The dismiss listener reloads settings, so a rating given in this dialog is seen the
            // next time the field is read.
            ratingDialog.setOnDismissListener(dialog ->
                    settings = SettingsStore.getInstance(getApplicationContext()).load());
            ratingDialog.show();
            return;
        }
        // Reached when no valid exit ad was shown and the user has already rated.
        finish();
    }

    /**
     * Created in onCreate only when ads are not removed, so it is null otherwise; onBackPressed
     * and onDestroy both check for null.
     */
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps the fragment manager from restoring old
        // fragments; setupTabs always builds them fresh.
        super.onCreate(null);

        settings = SettingsStore.getInstance(getApplicationContext()).load();
        // The theme has to be set before setContentView so the inflated layout uses it.
        setTheme(settings.darkTheme ? R.style.DarkTheme : R.style.LightTheme);

        setContentView(R.layout.activity_main);

        // Cleared on every creation because the static flag may still be true from an earlier
        // instance that began exiting.
        isExiting = false;

        playIcon = findViewById(R.id.menu_play);
        giftIcon = findViewById(R.id.menu_gift);
        drawerLayout = findViewById(R.id.drawer_layout);
        View menu = findViewById(R.id.menu);

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        menu.setOnClickListener(this::openDrawer);

        // 0 means no item is checked; this is the case for any variant other than the two handled
        // here.
        int defId = 0;
        if (settings.whatsAppVariant == WhatsAppVariant.WHATSAPP) {
            defId = R.id.nav_wa;
        } else if (settings.whatsAppVariant == WhatsAppVariant.WHATSAPP_BUSINESS) {
            defId = R.id.nav_wb;
        }
        if (defId != 0) {
            navigationView.setCheckedItem(defId);
        }

        View btnConfig = findViewById(R.id.menu_config);
        btnConfig.setOnClickListener(v -> {
            startActivity(new Intent(this, SavedActivity.class));
        });

        setupTabs();

        // Becomes true only on the fourth launch, which forces the gift button in
        // setupFloatingButton.
        boolean noAdsMode = false;
        if (!settings.adsRemoved) {
            findViewById(R.id.adHolder).setVisibility(View.VISIBLE);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                public void onAdLoaded(Ad ad) {
                }

                public void onAdClicked(Ad ad) {
                }

                // A failed banner load hides the holder, unless the activity is already finishing.
                public void onError(Ad ad, AdError adError) {
                    if (!isFinishing())
                        findViewById(R.id.adHolder).setVisibility(View.GONE);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };


            adView = new AdView(this, getString(R.string.BANNER_HOME_MAIN), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            ViewGroup adContainer = findViewById(R.id.adContainerView);
            adContainer.addView(adView);
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());

            // Preload the native ad shown on exit.
            final Context appContext = getApplicationContext();
            if (appContext != null && !SettingsStore.getInstance(appContext.getApplicationContext()).load().adsRemoved) {
                // Load chance is 0.4 before the user has rated and 0.9 after. Math.random()
                // returns a value in [0, 1), so a draw of 0.5 loads an ad only for a user who has
                // rated; the null check skips loading while a shared ad already exists.
                double chances = !SettingsStore.getInstance(appContext.getApplicationContext()).load().rated ? 0.4 : 0.9;
                if (Math.random() <= chances && AdManager.nativeAd == null) {
                    NativeAd nativeAd = new NativeAd(appContext, appContext.getString(R.string.NATIVE_EXIT));
                    NativeAdLoadListener loadListener = new NativeAdLoadListener(nativeAd);
                    nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(loadListener).build());
                }
            }
        }

        // Started only when enabled in settings; nothing in this class stops the service.
        if (settings.autoSaveEnabled) {
            AutoSaveService.start(this);
        }

        // launchCount is only read here: on the third launch an unrated user gets the rating
        // dialog, and on the fourth the banner dialog shows and noAdsMode is set.
        if (settings.launchCount == 3 && !settings.rated) {
            new RatingDialog(this, false).show();
        }

        if (settings.launchCount == 4) {
            new BannerAdDialog(this).show();
            noAdsMode = true;
        }

        // Called after the launch-count checks because noAdsMode depends on them.
        setupFloatingButton(noAdsMode);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View view) {
                // The header at index 0 holds v1 and v2, which shake in opposite directions, 190
                // and -190 pixels on the x axis.
                View header = navigationView.getHeaderView(0);
                View v1 = header.findViewById(R.id.v1);
                View v2 = header.findViewById(R.id.v2);
                isAnimating = true;
                animateShake(v1, 190);
                animateShake(v2, -190);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerClosed(View view) {
                // Clearing the flag lets each running animateShake loop stop after its current
                // cycle.
                isAnimating = false;
            }
        });


        // Runtime permission checks exist from API 23 (M); on older versions the permission is
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Request code 8; onRequestPermissionsResult does not check the code and reads
                // only the first result.
                ActivityCompat.requestPermissions(this, permission, 8);
            }
        }
    }

    @Override
    public void onDestroy() {
        // nativeAd is static and shared. Clearing it here lets the null check in onCreate
        // preload a new one on the next launch.
        if (AdManager.nativeAd != null) {
            AdManager.nativeAd.destroy();
            AdManager.nativeAd = null;
        }
        // Destroyed but left non-null here; onBackPressed may already have destroyed and nulled
        // it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_wa || id == R.id.nav_wb) {
            // Reloaded first, so the variant is stored over the latest saved settings.
            settings = SettingsStore.getInstance(getApplicationContext()).load();
            settings.whatsAppVariant = id == R.id.nav_wa ? WhatsAppVariant.WHATSAPP : WhatsAppVariant.WHATSAPP_BUSINESS;
            SettingsStore.getInstance(getApplicationContext()).save(settings);
            // Rebuilds the tabs so the pages are created anew under the newly saved variant.
            setupTabs();
        } else if (id == R.id.nav_direct_chat) {
            startActivity(new Intent(this, DirectChatActivity.class));
        } else if (id == R.id.nav_text_status) {
            startActivity(new Intent(this, TextStatusActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, ConfigActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, InfoActivity.class));
        }
        // Every item, handled or not, closes the drawer, and returning true shows the item as
        // selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Called from onCreate and after each variant switch; relies on settings being non-null for
     * the theme branch below.
     */
    public final void setupTabs() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // On a reload the previous tabs' fragments go, so the pager adds the new adapter's ones.
        if (pagerAdapter != null) for (Fragment fragment : pagerAdapter.fragments) trans.remove(fragment);
        // commitNow runs the removals synchronously, before the new adapter is attached below.
        trans.commitNow();
        pagerAdapter = new FragmentTabAdapter(fm);
        currentPage = 0;
        // Old page views and tabs are cleared before the new pages are added.
        viewPager.removeAllViews();
        tabLayout.removeAllTabs();
        // The order added here sets the page order: index 0 is videos and 1 is images, matching
        // the custom tab views set at the end.
        pagerAdapter.fragments.add(new StatusVideosFragment(false));
        pagerAdapter.titles.add("Videos");
        pagerAdapter.fragments.add(new ImageStatusFragment(false));
        pagerAdapter.titles.add("Images");

        // A new listener is added on each call; every one writes the same field, so currentPage
        // follows the selected page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager creates one tab per adapter page, so getTabAt(0) and getTabAt(1)
        // exist for the two pages added above.
        tabLayout.setupWithViewPager(viewPager);
        // Inflated with no parent; the tab takes it when setCustomView is called.
        View v1 = getLayoutInflater().inflate(R.layout.customtab, null);
        ImageView icon1 = v1.findViewById(R.id.icon);
        TextView label1 = v1.findViewById(R.id.title);
        View ring1 = v1.findViewById(R.id.ring);
        icon1.setImageResource(R.drawable.ic_videos);
        label1.setText(R.string.VideoStories);

        View v2 = getLayoutInflater().inflate(R.layout.customtab, null);
        ImageView icon2 = v2.findViewById(R.id.icon);
        TextView label2 = v2.findViewById(R.id.title);
        View ring2 = v2.findViewById(R.id.ring);
        icon2.setImageResource(R.drawable.ic_images);
        label2.setText(R.string.PhotoStories);

        // Colors and backgrounds follow settings.darkTheme, the same flag that picked the theme in
        // onCreate.
        if (settings.darkTheme) {
            label1.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_black));
            label2.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_black));
            icon1.setBackgroundResource(R.drawable.sample_round_dark);
            icon2.setBackgroundResource(R.drawable.sample_round_dark);
            ring1.setBackgroundResource(R.drawable.sample_ring_dark);
            ring2.setBackgroundResource(R.drawable.sample_ring_dark);
        } else {
            label1.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_light));
            label2.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_light));
            icon1.setBackgroundResource(R.drawable.sample_round_light);
            icon2.setBackgroundResource(R.drawable.sample_round_light);
            ring1.setBackgroundResource(R.drawable.sample_ring_light);
            ring2.setBackgroundResource(R.drawable.sample_ring_light);
        }

        tabLayout.getTabAt(0).setCustomView(v1);
        tabLayout.getTabAt(1).setCustomView(v2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant replaces this activity with a new MainActivity, started with no transition. A
        // denial keeps this screen open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    // Moves the view back and forth for as long as the drawer stays open.
    public final void animateShake(View view, int toOffset) {
        // Returns without animating when AppUtils.animationsEnabled is false or once the drawer
        // has closed; these checks are the loop's only exits.
        if (!AppUtils.animationsEnabled(this))
            return;
        if (!isAnimating)
            return;
        // Moves out to toOffset over animDuration, back to 0 over the same time, then calls itself
        // again, so with 1500 ms legs each cycle takes 3 seconds.
        view.animate()
                .translationX(toOffset)
                .setDuration(animDuration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> view.animate()
                        .translationX(0)
                        .setDuration(animDuration)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .withEndAction(() -> animateShake(view, toOffset))
                        .start())
                .start();
    }

    public final void setupFloatingButton(boolean noAds) {
        // noAds (the fourth launch) always shows the gift button, which opens BannerAdDialog, with
        // no random choice.
        if (noAds) {
            giftIcon.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            giftIcon.setOnClickListener(v -> {
                // An exception from showing the dialog is printed and the click does nothing more.
                try {
                    new BannerAdDialog(this).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            return;
        }
        View view;
        View.OnClickListener listener;
        // Two draws: 0.7 picks the play icon, then 0.7 picks the first promotion, so the first
        // promotion shows with chance 0.49, the second 0.21 and the gift button 0.30.
        if (Math.random() <= 0.7) {
            giftIcon.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            if (Math.random() <= 0.7) {
                // The image loaded into playIcon and the click action are chosen together, so each
                // picture opens its own promotion.
                Glide.with(this)
                        .load("https://assets.example/images/gz/gif/1.gif")
                        .into(playIcon);
                view = playIcon;
                listener = v -> AdClickHandler.openFirstPromotion(this);
            } else {
                Glide.with(this)
                        .load("https://assets.example/images/ql/gif/2.gif")
                        .into(playIcon);
                view = playIcon;
                listener = v -> AdClickHandler.openSecondPromotion(this);
            }
        } else {
            giftIcon.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            view = giftIcon;
            listener = v -> {
                try {
                    new BannerAdDialog(this).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }
        // The view chosen above gets its listener here; the noAds branch set its own listener
        // before returning.
        view.setOnClickListener(listener);
    }
}
