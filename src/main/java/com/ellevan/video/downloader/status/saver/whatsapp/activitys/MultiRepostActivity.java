package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.i.l.d_2;
import b.y.w;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;
import app.ui.adapter.MediaAdapter;
import app.model.StatusList;
import app.model.SelectableItem;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;
import app.ads.AdManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ellevan.video.downloader.status.saver.whatsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Previews a list of selected items one at a time above a horizontal, drag-reorderable strip of
 * all of them. It needs a StatusList in the "DATA" extra and closes itself when that is missing or
 * empty.
 */
public class MultiRepostActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public AdView adView;
    public List<SelectableItem> items;
    public MediaAdapter adapter;
    public ImageView previewImage;
    public int placeholderResId;
    public SelectableItem currentItem;
    public MediaAdapter.MediaViewHolder dragHolder;
    public View playIcon;

    @Override
    public void onBackPressed() {
        // Runs on every back press, before f.a(), with no adsRemoved check here.
        AdManager.showInterstitial(getApplicationContext());
        f.a();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings are read before setContentView because setTheme only affects views inflated
        // after it.
        AppSettings appSettings = SettingsStore.getInstance(getApplicationContext()).load();
        setTheme(appSettings.darkMode ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_multi_repost);

        Toolbar toolbar = findViewById(R.id.toolbar);
        v(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.rv);
        previewImage = findViewById(R.id.previewImage);
        playIcon = findViewById(R.id.play_ic);
        placeholderResId = !appSettings.darkMode ? R.drawable.placeholder_sticker : R.drawable.placeholder_sticker_dark;

        toolbar.setNavigationIcon(appSettings.darkMode ? R.drawable.ic_baseline_arrow_white : R.drawable.ic_baseline_arrow_black);
        
        // Without the extra the screen finishes before any wiring, so adapter and currentItem stay
        // null.
        StatusList list = (StatusList) getIntent().getSerializableExtra("DATA");
        if (list == null) {
            finish();
            return;
        }

        items = list.items;
        // An empty list ends the screen at once. Everything below relies on items.get(0) existing.
        if (items.isEmpty()) {
            finish();
            return;
        }

        // The first item is the default preview. showPreview and onItemRemoved replace it later.
        currentItem = items.get(0);

        // Set up preview image
        c.b.a.b_2.d(getApplicationContext())
                .j(currentItem.title)
                .i(placeholderResId)
                .e(placeholderResId)
                .u(previewImage);

        // Must follow the currentItem assignment, since it reads currentItem.saved.
        updatePlayIcon();

        previewImage.setOnClickListener(this::onPreviewClick);

        // Set up RecyclerView (horizontal, not reversed)
        adapter = new MediaAdapter(this, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(0, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Removal goes through onItemRemoved, which updates both the items list and the adapter.
        adapter.clickListener = this::showPreview;
        adapter.removeListener = this::onItemRemoved;

        // Set up drag and drop
        b.v.e.n itemTouchHelper = new b.v.e.n(new b.v.e.n.d_2() {
            // Decides whether a holder may be dragged. Media holders are dimmed to 60% alpha, get
            // a 50 ms vibration and receive the drag flags. Any other holder gets 0, so it cannot
            // move.
            @Override
            public int e(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
                // horizontal drag only
                final int dragFlags = 3145728;
                if (viewHolder instanceof MediaAdapter.MediaViewHolder) {
                    dragHolder = (MediaAdapter.MediaViewHolder) viewHolder;
                    dragHolder.imageView.setAlpha(0.6f);
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        // VibrationEffect exists only from API 26. Older devices use the
                        // duration-only call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(50);
                        }
                    }
                    return dragFlags;
                }
                return 0;
            }
        });

        // Attach the touch helper to the list
        RecyclerView target = recyclerView;
        RecyclerView attached = itemTouchHelper.r;
        // Binding to the list it is already bound to does nothing. If bound to another list, every
        // hook and all drag state are first torn down there.
        if (attached != target) {
            if (attached != null) {
                attached.f0(itemTouchHelper);
                RecyclerView oldView = itemTouchHelper.r;
                RecyclerView.q touchListener = itemTouchHelper.B;
                oldView.q.remove(touchListener);
                // Clears the old list's active touch listener only when it is this helper's,
                // leaving any other owner's in place.
                if (oldView.r == touchListener) {
                    oldView.r = null;
                }
                List<RecyclerView.o> attachListeners = itemTouchHelper.r.D;
                if (attachListeners != null) {
                    attachListeners.remove(itemTouchHelper);
                }
                for (int i = itemTouchHelper.p_2.size() - 1; i >= 0; i--) {
                    b.v.e.n.f recoverAnimation = itemTouchHelper.p_2.get(0);
                    itemTouchHelper.m.a(recoverAnimation.e);
                }
                itemTouchHelper.p_2.clear();
                itemTouchHelper.x = null;
                itemTouchHelper.y = -1;
                VelocityTracker velocityTracker = itemTouchHelper.t;
                if (velocityTracker != null) {
                    // The tracker is recycled once and the reference dropped, so it is never
                    // reused after recycling.
                    velocityTracker.recycle();
                    itemTouchHelper.t = null;
                }
                b.v.e.n.e gestureListener = itemTouchHelper.A;
                if (gestureListener != null) {
                    gestureListener.b_4 = false;
                    itemTouchHelper.A = null;
                }
                if (itemTouchHelper.z != null) {
                    itemTouchHelper.z = null;
                }
            }
            itemTouchHelper.r = target;
            if (target != null) {
                Resources resources = target.getResources();
                // Escape velocities come from the target's resources, so they scale with its
                // display density.
                itemTouchHelper.f = resources.getDimension(b.v.b_2.item_touch_helper_swipe_escape_velocity);
                itemTouchHelper.g = resources.getDimension(b.v.b_2.item_touch_helper_swipe_escape_max_velocity);
                itemTouchHelper.q = ViewConfiguration.get(itemTouchHelper.r.getContext()).getScaledTouchSlop();
                itemTouchHelper.r.g(itemTouchHelper);
                RecyclerView newView = itemTouchHelper.r;
                RecyclerView.q touchListener = itemTouchHelper.B;
                newView.q.add(touchListener);
                RecyclerView listView = itemTouchHelper.r;
                // The list creates this listener collection lazily, so it may need creating before
                // the add.
                if (listView.D == null) {
                    listView.D = new ArrayList<>();
                }
                listView.D.add(itemTouchHelper);
                // A new gesture listener and detector are built on every bind. The teardown branch
                // disables and drops the previous ones.
                itemTouchHelper.A = itemTouchHelper.new e();
                itemTouchHelper.z = new d_2(itemTouchHelper.r.getContext(), itemTouchHelper.A);
            }
        }

        // Both buttons pass the whole list in its current order. Only the boolean differs between
        // send and repost.
        findViewById(R.id.send).setOnClickListener(v -> w.q0(this, items, false));

        findViewById(R.id.repost).setOnClickListener(v -> w.q0(this, items, true));

        AppSettings appSettings2 = SettingsStore.getInstance(getApplicationContext()).load();
        if (!appSettings2.adsRemoved) {
            findViewById(R.id.adHolder).setVisibility(View.VISIBLE);

            AdListener listener = new AdListener() {
                public void onError(Ad ad, AdError adError) {

                    // A failed banner hides the whole holder, except when the activity is already
                    // finishing.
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


            adView = new AdView(this, getString(R.string.BANNER_STATUS_PREVIEW), AdSize.BANNER_HEIGHT_50);
            ViewGroup adContainer = findViewById(R.id.adContainerView);
            adContainer.addView(adView);

            AdView.AdViewLoadConfig loadConfig = adView.buildLoadAdConfig().withAdListener(listener).build();
            adView.loadAd(loadConfig);
            // Unlike the back press, this interstitial call only happens when ads are not removed.
            AdManager.showInterstitial(getApplicationContext());
        }
    }

    /**
     * Saved items open the video screen with the whole item. Others open the image preview with
     * only the title string, which that screen loads as a path.
     */
    public void onPreviewClick(View v) {
        if (currentItem == null) {
            return;
        }

        Intent intent;
        if (currentItem.saved) {
            intent = new Intent(this, VideoActivity.class);
            intent.putExtra("DATA", currentItem);
        } else {
            intent = new Intent(this, SampleImagePreviewActivity.class);
            intent.putExtra("DATA", currentItem.title);
        }

        startActivity(intent);
    }

    public void showPreview(SelectableItem item) {
        if (item == null) {
            return;
        }

        c.b.a.b_2.d(getApplicationContext())
                .j(item.title)
                .i(placeholderResId)
                .e(placeholderResId)
                .u(previewImage);

        // currentItem must be set before updatePlayIcon, which reads it.
        currentItem = item;

        updatePlayIcon();
    }

    /**
     * Requires a non-null currentItem. The play icon shows only for saved items.
     */
    public final void updatePlayIcon() {
        playIcon.setVisibility(currentItem.saved ? View.VISIBLE : View.GONE);
    }

    /**
     * index must be a valid position in items. Once removed, the preview falls back to the first
     * item, not a neighbour of the removed one. Removing the last item closes the screen.
     */
    public void onItemRemoved(int index) {
        items.remove(index);
        adapter.a.b();

        if (items.isEmpty()) {
            finish();
            return;
        }

        currentItem = items.get(0);

        c.b.a.b_2.d(getApplicationContext())
                .j(currentItem.title)
                .i(placeholderResId)
                .e(placeholderResId)
                .u(previewImage);

        updatePlayIcon();
    }

    @Override
    public void onDestroy() {
        // adView exists only when ads were not removed.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
