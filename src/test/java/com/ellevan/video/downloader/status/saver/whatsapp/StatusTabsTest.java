/*
 * Tests that the main screen's Videos and Images tabs read status files from both storage folders.
 * file writes a small file under external storage with a chosen modification time, which decides
 * the order. openMain stores a launch count, resets the shared selection counter, opens
 * MainActivity and waits for the tabs to load. The tests then compare the tabs' item paths and
 * check their empty views, the empty-state dialog and pull-to-refresh.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialogs.EmptyStateDialog;
import app.model.SelectableItem;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;
import app.status.fragments.ImageStatusFragment;
import app.status.fragments.StatusVideosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Videos and Images tabs of the main screen list the statuses on disk, newest first. */
@RunWith(RobolectricTestRunner.class)
public class StatusTabsTest {

    /**
     * Both folders are relative to the external storage directory; the tabs list files from either
     * one.
     */
    static final String WA = "WhatsApp/Media/.Statuses";
    static final String WA2 = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";

    /** Writes a file under the storage folder with the given last-modified time. */
    static File file(String folder, String name, long time) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file's own name is written as its content, so no file is empty.
            out.write(name.getBytes());
        }
        // The modification time is what the tabs sort on, newest first.
        file.setLastModified(time);
        return file;
    }

    /** Opens the main screen as a normal (second) launch would, and lets its tabs load. */
    static MainActivity openMain() throws Exception {
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        AppSettings settings = store.load();
        // A count of 2 makes the launch a repeat launch, not a first one.
        settings.setLaunchCount(2);
        store.save(settings);
        // The selection counter is static, so it is reset so that each test starts counting from
        // zero.
        SelectableItem.selectedCount = 0;
        MainActivity main = (MainActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // A second of looper time lets both tabs finish loading their files.
        Screens.run(1000);
        return main;
    }

    static List<String> paths(List<SelectableItem> items) {
        List<String> paths = new ArrayList<>();
        for (SelectableItem item : items) {
            paths.add(item.path);
        }
        return paths;
    }

    @Test
    public void tabsListVideosAndImagesOfBothFoldersNewestFirst() throws Exception {
        File oldVideo = file(WA, "a.mp4", 1000_000);
        File newVideo = file(WA2, "b.mp4", 3000_000);
        File oldImage = file(WA2, "c.jpg", 2000_000);
        File newImage = file(WA, "d.png", 4000_000);
        file(WA, ".nomedia", 5000_000);
        file(WA, "notes.txt", 5000_000);
        // Neither the .nomedia file, the text file nor the file in the other app's folder may
        // appear, even though they are the newest.
        file("WhatsApp Business/Media/.Statuses", "other.mp4", 6000_000);

        MainActivity main = openMain();
        StatusVideosFragment videos = (StatusVideosFragment) main.pagerAdapter.getItem(0);
        ImageStatusFragment images = (ImageStatusFragment) main.pagerAdapter.getItem(1);
        // b.mp4 at 3000000 comes before a.mp4 at 1000000, though they sit in different folders.
        assertEquals(Arrays.asList(newVideo.getAbsolutePath(), oldVideo.getAbsolutePath()), paths(videos.items));
        // d.png at 4000000 comes before c.jpg at 2000000.
        assertEquals(Arrays.asList(newImage.getAbsolutePath(), oldImage.getAbsolutePath()), paths(images.statuses));
        assertTrue(videos.items.get(0).video);
        assertFalse(images.statuses.get(0).video);
        assertEquals(2, videos.recyclerView.getChildCount());
        assertEquals(View.GONE, videos.emptyView.getVisibility());
        assertEquals(View.GONE, images.emptyPanel.getVisibility());
    }

    @Test
    public void emptyTabShowsPanelWhoseButtonOpensDialogAndPullToRefreshReloads() throws Exception {
        MainActivity main = openMain();
        StatusVideosFragment videos = (StatusVideosFragment) main.pagerAdapter.getItem(0);
        // With no files on disk the Videos tab shows its empty view.
        assertEquals(View.VISIBLE, videos.emptyView.getVisibility());

        videos.getView().findViewById(R.id.empty_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EmptyStateDialog);
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());

        File video = file(WA, "new.mp4", 1000_000);
        // The refresh listener is a private field of SwipeRefreshLayout, so reflection fetches it
        // to call onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, as the gesture would, so the test can check that the reload
        // turns it off.
        videos.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(videos.refreshLayout)).onRefresh();
        Screens.run(1000);
        assertEquals(Arrays.asList(video.getAbsolutePath()), paths(videos.items));
        assertEquals(View.GONE, videos.emptyView.getVisibility());
        // Once the reload is done the spinner is no longer shown.
        assertFalse(videos.refreshLayout.isRefreshing());
    }
}
