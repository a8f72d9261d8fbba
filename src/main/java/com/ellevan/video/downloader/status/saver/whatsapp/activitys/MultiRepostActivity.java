/*
 * Shows a set of statuses passed as a StatusList in the "DATA" extra as one large preview above a
 * horizontal strip, and sends or reposts the whole list through AppUtils.shareStatuses. Tapping a
 * strip item shows it in the preview, dragging reorders the list, and removing an item drops it
 * from the list. The items list is edited in place, and each change is followed by an adapter
 * notification. currentItem tracks what the preview shows, and updatePlayIcon reads it, so every
 * path sets currentItem before calling it. When ads are not removed, a banner is loaded and an
 * interstitial is requested on open.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.util.AppUtils;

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

import java.util.List;

public class MultiRepostActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public AdView adView;
    /**
     * Taken straight from the intent's StatusList and passed to MediaAdapter; drags and removals
     * edit this list, and the share buttons send it in its current order.
     */
    public List<SelectableItem> items;
    public MediaAdapter adapter;
    public ImageView previewImage;
    /**
     * Theme-dependent drawable used both while the preview loads and when loading fails.
     */
    public int placeholderResId;
    /**
     * Item in previewImage: the first item on create and after a removal, or the tapped item after
     * showPreview.
     */
    public SelectableItem currentItem;
    /**
     * Last drag-capable holder seen by getMovementFlags; clearView uses it to restore full alpha.
     */
    public MediaAdapter.MediaViewHolder dragHolder;
    public View playIcon;

    @Override
    public void onBackPressed() {
        // Runs on every back press, before the default back, with no adsRemoved check here.
        AdManager.showInterstitial(getApplicationContext());
        getOnBackPressedDispatcher().onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings are read before setContentView so the chosen theme applies to the inflated
        // layout.
        AppSettings appSettings = SettingsStore.getInstance(getApplicationContext()).load();
        setTheme(appSettings.darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_multi_repost);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.rv);
        previewImage = findViewById(R.id.previewImage);
        playIcon = findViewById(R.id.play_ic);
        placeholderResId = !appSettings.darkTheme ? R.drawable.placeholder_sticker : R.drawable.placeholder_sticker_dark;

        toolbar.setNavigationIcon(appSettings.darkTheme ? R.drawable.ic_baseline_arrow_white : R.drawable.ic_baseline_arrow_black);
        
        StatusList list = (StatusList) getIntent().getSerializableExtra("DATA");
        // The return stops the rest of onCreate from running once finish has been requested.
        if (list == null) {
            finish();
            return;
        }

        items = list.items;
        // An empty list is finished here because items.get(0) below would throw.
        if (items.isEmpty()) {
            finish();
            return;
        }

        currentItem = items.get(0);

        // Set up preview image
        Glide.with(getApplicationContext())
                .load(currentItem.path)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(previewImage);

        // Must follow the currentItem assignment, since it reads currentItem.video.
        updatePlayIcon();

        previewImage.setOnClickListener(this::onPreviewClick);

        // Set up RecyclerView (horizontal, not reversed)
        adapter = new MediaAdapter(this, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Strip taps route to showPreview with the tapped item, and removals route to
        // onItemRemoved with its index.
        adapter.clickListener = this::showPreview;
        adapter.removeListener = this::onItemRemoved;

        // Set up drag and drop
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // horizontal drag only
                final int dragFlags = makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.START | ItemTouchHelper.END);
                // ItemTouchHelper asks for flags when a touch may start a drag, so the dimming and
                // the 50 ms vibration happen then; holders of other types get 0 and cannot be
                // dragged.
                if (viewHolder instanceof MediaAdapter.MediaViewHolder) {
                    dragHolder = (MediaAdapter.MediaViewHolder) viewHolder;
                    dragHolder.imageView.setAlpha(0.6f);
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        // VibrationEffect needs API 26 or later; older devices use the plain
                        // duration overload.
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

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Moves one slot per callback as the drag crosses a neighbour, e.g. dragging from
                // 2 onto 1 removes C from [A,B,C] and reinserts it at 1, giving [A,C,B].
                items.add(to, items.remove(from));
                adapter.notifyItemMoved(from, to);
                return true;
            }

            // Left empty because swiping is turned off below.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // Drag only: a slide across an item would otherwise ask getMovementFlags (which dims it) for a swipe.
            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            // Undoes the dimming of getMovementFlags once the drag ends.
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (dragHolder != null) {
                    dragHolder.imageView.setAlpha(1f);
                }
            }
        });

        // Attach the touch helper to the list
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Send and repost differ only in the boolean passed to shareStatuses.
        findViewById(R.id.send).setOnClickListener(v -> AppUtils.shareStatuses(this, items, false));

        findViewById(R.id.repost).setOnClickListener(v -> AppUtils.shareStatuses(this, items, true));

        AppSettings appSettings2 = SettingsStore.getInstance(getApplicationContext()).load();
        // The banner and the on-open interstitial are only set up when adsRemoved is false;
        // otherwise adHolder keeps its layout visibility and adView stays null.
        if (!appSettings2.adsRemoved) {
            findViewById(R.id.adHolder).setVisibility(View.VISIBLE);

            AdListener listener = new AdListener() {
                public void onError(Ad ad, AdError adError) {

                    // A failed banner collapses its holder, unless the activity is already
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
            AdManager.showInterstitial(getApplicationContext());
        }
    }

    /**
     * Videos open the video screen with the whole item. Others open the image preview with only
     * the path string, which that screen loads.
     */
    public void onPreviewClick(View v) {
        // Guards the window where no item has been chosen yet.
        if (currentItem == null) {
            return;
        }

        Intent intent;
        if (currentItem.video) {
            intent = new Intent(this, VideoActivity.class);
            intent.putExtra("DATA", currentItem);
        } else {
            intent = new Intent(this, SampleImagePreviewActivity.class);
            intent.putExtra("DATA", currentItem.path);
        }

        startActivity(intent);
    }

    /**
     * Strip tap handler: reloads the preview, then sets currentItem so the play icon and a later
     * preview click match the tapped item.
     */
    public void showPreview(SelectableItem item) {
        if (item == null) {
            return;
        }

        Glide.with(getApplicationContext())
                .load(item.path)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(previewImage);

        currentItem = item;

        updatePlayIcon();
    }

    /**
     * Requires a non-null currentItem. The play icon shows only for videos.
     */
    public final void updatePlayIcon() {
        playIcon.setVisibility(currentItem.video ? View.VISIBLE : View.GONE);
    }

    /**
     * index is the position reported by the adapter; the whole strip is refreshed and the preview
     * falls back to the first remaining item.
     */
    public void onItemRemoved(int index) {
        items.remove(index);
        adapter.notifyDataSetChanged();

        // Removing the last item closes the screen before items.get(0) could throw.
        if (items.isEmpty()) {
            finish();
            return;
        }

        currentItem = items.get(0);

        Glide.with(getApplicationContext())
                .load(currentItem.path)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(previewImage);

        updatePlayIcon();
    }

    @Override
    public void onDestroy() {
        // adView is null when ads were removed or onCreate finished early.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
