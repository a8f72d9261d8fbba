/*
 * Pages through statuses passed as a StatusList in "DATA", starting at the "POSITION" extra, and
 * lets the user delete, save or share the status on screen. position follows the pager through
 * onPageSelected and is the index every action reads from adapter.items. The "SAVED" extra changes
 * the save button's icon and turns its click into a share aimed at the package
 * WhatsAppVariant.findInstalledPackage returns. A deletion sets deleted, so back, or removing the
 * last item, finishes with RESULT_OK. An interstitial and a randomly chosen promotion banner are
 * shown on open.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import app.util.AppUtils;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.AdClickHandler;
import app.ui.adapter.StatusSliderAdapter;
import app.model.StatusList;
import app.model.WhatsAppVariant;
import app.model.SelectableItem;
import app.prefs.SettingsStore;
import app.ads.AdManager;

import com.bumptech.glide.Glide;
import com.ellevan.video.downloader.status.saver.whatsapp.R;
import com.ellevan.video.downloader.status.saver.whatsapp.custom_views.ViewPagerFixed;

import java.io.File;
import java.util.List;

public class StatusPreviewActivity extends BaseActivity {

    public ViewPagerFixed viewPager;
    /**
     * Index of the shown page in adapter.items; it starts from the intent and is kept at 0 or more
     * by onPageSelected.
     */
    public int position;
    public StatusSliderAdapter adapter;
    /**
     * Set by any deletion; onBackPressed then returns RESULT_OK instead of the default back.
     */
    public boolean deleted;

    /**
     * Delete-dialog handler. It deletes the current item's file via deleteStatus, drops the item
     * from the adapter and sets deleted so a later back returns RESULT_OK.
     */
    public void onDeleteConfirmed(DialogInterface dialog, int id) {
        SelectableItem deleted = adapter.items.get(position);
        AppUtils.deleteStatus(this, deleted.path);

        // The adapter's list is edited directly, and notifyDataSetChanged below makes the pager
        // rebuild its pages.
        adapter.items.remove(position);

        // this. is needed because the local variable above shadows the field.
        this.deleted = true;

        adapter.notifyDataSetChanged();

        // With no pages left the screen reports RESULT_OK and closes at once.
        if (adapter.items.isEmpty()) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_preview);

        viewPager = findViewById(R.id.viewPager);

        StatusList list = (StatusList) getIntent().getSerializableExtra("DATA");
        // Missing extras default to not saved and position 0.
        boolean saved = getIntent().getBooleanExtra("SAVED", false);
        position = getIntent().getIntExtra("POSITION", 0);

        if (list == null) {
            finish();
            return;
        }

        List<SelectableItem> items = list.items;
        // A null list and an empty list are both finished before the adapter is built.
        if (items == null) {
            finish();
            return;
        }

        if (items.isEmpty()) {
            finish();
            return;
        }

        adapter = new StatusSliderAdapter(this, list.items);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Math.max keeps a negative page index out of position, e.g. -1 becomes 0.
                StatusPreviewActivity.this.position = Math.max(position, 0);
            }
        });

        if (!SettingsStore.getInstance(getApplicationContext()).load().adsRemoved) {
            AdManager.showInterstitial(getApplicationContext());
        }

        // In saved mode only the icon changes here; the click handler below branches on the same
        // flag.
        if (saved) {
            ((ImageView) findViewById(R.id.save)).setImageResource(R.drawable.wa);
        }

        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());


        findViewById(R.id.delete).setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.delet_status_one);
            builder.setPositiveButton(R.string.delete, this::onDeleteConfirmed);
            // A null listener lets the negative button just dismiss the dialog.
            builder.setNegativeButton(R.string.dismiss, null);
            
            AlertDialog dialog = builder.create();

            // The color is set in the show listener because AlertDialog creates its buttons only
            // when shown, so getButton before that returns null.
            dialog.setOnShowListener(dialog1 -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY));
            dialog.show();
        });


        findViewById(R.id.save).setOnClickListener(view -> onSaveOrShareClick(saved, view));
        findViewById(R.id.share).setOnClickListener(this::onShareClick);

        ImageView imageview = findViewById(R.id.ad);
        double d = Math.random();
        if (d <= 0.7) {
            Glide.with(StatusPreviewActivity.this)
                    .load("https://banners.example/images/gz/banners/728x90.png")
                    .into(imageview);
            imageview.setOnClickListener(s -> AdClickHandler.openFirstPromotion(StatusPreviewActivity.this));
        } else {
            Glide.with(StatusPreviewActivity.this)
                    .load("https://banners.example/images/ql/banners/320x50.jpg")
                    .into(imageview);
            imageview.setOnClickListener(s -> AdClickHandler.openSecondPromotion(StatusPreviewActivity.this));
        }
    }

    public void onSaveOrShareClick(boolean saved, View view) {

        // Unsaved mode copies the current file through saveStatus; a toast reports the result, and
        // the interstitial is only shown on success.
        if (!saved) {
            boolean ok = AppUtils.saveStatus(this, adapter.items.get(position).path);

            if (ok) {
                Toast.makeText(this, getString(R.string.save_seccess_ok), Toast.LENGTH_SHORT).show();
                AdManager.showInterstitial(getApplicationContext());
            } else {
                Toast.makeText(this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null package leaves the intent untargeted, so the chooser lists every app that
            // takes images.
            String pkg = WhatsAppVariant.findInstalledPackage(getApplicationContext());

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("image/*");

            if (pkg != null) {
                shareIntent.setPackage(pkg);
            }

            // The path is shared as a content URI of the app's FileProvider, as in
            // onShareClick.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(adapter.items.get(position).path)));

            // If starting the targeted chooser throws, the package is cleared and the chooser is
            // opened again without a target.
            try {
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
            } catch (Exception ignore) {
                shareIntent.setPackage(null);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
        }
    }

    /**
     * Shares the current item to any app through the chooser, with no package target.
     */
    public void onShareClick(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(adapter.items.get(position).path));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before either exit path.
        AdManager.showInterstitial(getApplicationContext());

        // After any deletion, back returns RESULT_OK to the caller instead of the default back.
        if (deleted) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return;
        }

        getOnBackPressedDispatcher().onBackPressed();
    }
}
