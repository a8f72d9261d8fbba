/*
 * Tests that select videos on the main screen's Videos tab and act on that selection. open writes
 * three videos with falling timestamps, so v0 sits at position 0. cell, bar and count read the
 * grid and the selection bar, while holdAndLift and menu feed it real touches and overflow
 * choices. Each test then checks the selection count, the files on disk, any dialog, toast or
 * started intent, and that the bar is empty once the action ends.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialogs.ProgressDialog;
import app.status.fragments.ImageStatusFragment;
import app.status.fragments.StatusVideosFragment;
import app.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the main screen's Videos tab: selection, then save, share and delete of the selection. */
@RunWith(RobolectricTestRunner.class)
public class SelectionActionsTest {

    /**
     * Set by open() and shared by the helpers below, so every test must call open() first.
     */
    MainActivity main;
    StatusVideosFragment videos;
    /**
     * Filled in order v0, v1, v2 so a test can check each file on disk after a delete.
     */
    File[] files = new File[3];

    void open() throws Exception {
        for (int i = 0; i < 3; i++) {
            // The times are (3 - i) * 1000000, so 3000000, 2000000 and 1000000; v0 is newest and
            // lands at adapter position 0.
            files[i] = StatusTabsTest.file(StatusTabsTest.WA, "v" + i + ".mp4", (3 - i) * 1000_000L);
        }
        main = StatusTabsTest.openMain();
        // Pager item 0 is the Videos tab.
        videos = (StatusVideosFragment) main.pagerAdapter.getItem(0);
    }

    View cell(int position) throws Exception {
        // The short run lets the grid lay out, since findViewHolderForAdapterPosition returns null
        // for a position that has no view yet.
        Screens.run(100);
        return videos.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
    }

    FrameLayout bar() {
        // The selection bar is added into this container while selecting, so the tests use its
        // child count: 1 while selecting and 0 once the selection has ended.
        return main.findViewById(R.id.toolbar_config_container);
    }

    String count() {
        return ((TextView) bar().findViewById(R.id.selection_count)).getText().toString();
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void holdAndLift(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper past the long-press timeout lets the view's pending long-press
        // callback fire while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // A further idle lets the up event's follow-up work run before the caller checks the bar.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    void menu(int item) {
        bar().findViewById(R.id.config_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item must be visible in the overflow menu before it is chosen.
        assertTrue(popup.getMenu().findItem(item).isVisible());
        // The menu's click listener is called directly with the item, as a tap on that entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void longPressStartsSelectionTapsToggleMenuSelectsAllBackCloses() throws Exception {
        open();
        // Earlier launches are cleared so the later null check sees only what the long press
        // started.
        shadowOf(main).clearNextStartedActivities();
        holdAndLift(cell(0));
        assertEquals(1, bar().getChildCount());
        assertEquals("1", count());
        // A long press on a cell must start a selection and not open a preview.
        assertNull(shadowOf(main).getNextStartedActivity());
        cell(1).performClick();
        assertEquals("2", count());
        // A second tap on the same cell deselects it, bringing the count from 2 back to 1.
        cell(1).performClick();
        assertEquals("1", count());
        assertFalse(videos.items.get(1).selected);

        menu(R.id.action_select_all);
        assertEquals("3", count());
        assertTrue(videos.items.get(1).selected && videos.items.get(2).selected);
        menu(R.id.action_unselect_all);
        // Clearing the item flags takes a looper pass, and the bar stays open showing 0.
        Screens.run(200);
        assertEquals("0", count());
        assertFalse(videos.items.get(0).selected);

        cell(2).performClick();
        assertEquals("1", count());
        // With a selection open, back only closes the bar and does not finish the activity.
        main.onBackPressed();
        assertEquals(0, bar().getChildCount());
        assertFalse(main.isFinishing());
        Screens.run(200);
        assertFalse(videos.items.get(2).selected);

        // A plain long click also starts a selection, which the close button then ends.
        cell(0).performLongClick();
        bar().findViewById(R.id.config_close).performClick();
        assertEquals(0, bar().getChildCount());
    }

    @Test
    public void saveCopiesTheSelectedFilesWithProgressAndToast() throws Exception {
        open();
        cell(0).performLongClick();
        // Positions 0 and 2 hold v0 and v2, the files expected in the saved folder.
        cell(2).performClick();
        bar().findViewById(R.id.config_download).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The copy finishes off the main thread; a second is enough for the dialog to close and
        // the toast to show.
        Screens.run(1000);
        assertFalse(progress.isShowing());
        assertEquals(main.getString(R.string.save_seccess_ok), ShadowToast.getTextOfLatestToast());
        String[] saved = AppUtils.savedFolder().list();
        // File.list gives no set order, so the names are sorted before they are compared.
        Arrays.sort(saved);
        assertEquals(Arrays.asList("v0.mp4", "v2.mp4"), Arrays.asList(saved));
        assertEquals(0, bar().getChildCount());
    }

    @Test
    public void shareSendsContentUrisOfTheSelectedFiles() throws Exception {
        open();
        // Positions 1 and 2 select v1 and v2.
        cell(1).performLongClick();
        cell(2).performClick();
        bar().findViewById(R.id.config_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        List<String> names = new ArrayList<>();
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            // The URIs come from the app's file provider, whose authority is the package name plus
            // ".provider".
            assertEquals(main.getPackageName() + ".provider", uri.getAuthority());
            names.add(uri.getLastPathSegment());
        }
        assertEquals(Arrays.asList("v1.mp4", "v2.mp4"), names);
        assertEquals(0, bar().getChildCount());
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedFilesAndCells() throws Exception {
        open();
        // With one file selected, the dialog uses the singular message.
        cell(0).performLongClick();
        bar().findViewById(R.id.config_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.delet_status_one), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Cancelling must leave the file on disk.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(files[0].exists());

        // Adding position 1 makes two selected, so the dialog now uses the plural message.
        cell(1).performClick();
        bar().findViewById(R.id.config_delete).performClick();
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.delet_status_multi), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.run(1000);
        assertFalse(files[0].exists() || files[1].exists());
        assertTrue(files[2].exists());
        // Deleting v0 and v1 leaves only v2 in both the list and the grid.
        assertEquals(1, videos.items.size());
        assertEquals(1, videos.recyclerView.getChildCount());
        assertEquals(main.getString(R.string.status_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, bar().getChildCount());
    }

    @Test
    public void imagesTabSelectsAllAfterAVideoSelectionAndSavesThem() throws Exception {
        // j.png is newer (2000000 against 1000000), so it is image position 0 and i.jpg is
        // position 1.
        StatusTabsTest.file(StatusTabsTest.WA, "i.jpg", 1000_000);
        StatusTabsTest.file(StatusTabsTest.WA2, "j.png", 2000_000);
        open();
        cell(0).performLongClick();
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        Screens.run(500);
        // Switching tabs ends the video selection, so the bar is empty.
        assertEquals(0, bar().getChildCount());
        ImageStatusFragment images = (ImageStatusFragment) main.pagerAdapter.getItem(1);
        // Position 1 is i.jpg; long-pressing it starts a fresh selection on the Images tab.
        images.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performLongClick();
        assertEquals("1", count());
        menu(R.id.action_select_all);
        assertEquals("2", count());
        bar().findViewById(R.id.config_download).performClick();
        Screens.run(1000);
        String[] saved = AppUtils.savedFolder().list();
        Arrays.sort(saved);
        // Only the two images are saved, which shows the earlier video selection was dropped.
        assertEquals(Arrays.asList("i.jpg", "j.png"), Arrays.asList(saved));
        assertFalse(videos.items.get(0).selected);
    }
}
