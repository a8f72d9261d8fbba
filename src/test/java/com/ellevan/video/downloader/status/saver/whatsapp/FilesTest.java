/*
 * Drives AppUtils' listing, saving and SelectableItem's selection counter against files laid out
 * by StatusTabsTest.file. The listing test stores the Business variant through SettingsStore
 * before listing, because the status list follows the stored variant. The save test covers both
 * the failing path and the copying path of saveStatus. The selection test resets the static
 * counter itself, since every item shares it.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.model.SelectableItem;
import app.model.WhatsAppVariant;
import app.prefs.AppSettings;
import app.prefs.SettingsStore;
import app.util.AppUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the status and saved tabs: AppUtils' listing (getStatuses, getSavedStatuses), saving one file (saveStatus), and the selection count. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /**
     * Robolectric's application context, used by every settings and AppUtils call below.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheSelectedVariantsStatusesAndTheSavedOnesByTypeNewestFirst() throws Exception {
        SettingsStore store = SettingsStore.getInstance(context);
        AppSettings settings = store.load();
        settings.whatsAppVariant = WhatsAppVariant.WHATSAPP_BUSINESS;
        // Saved before listing, because getStatuses takes no variant argument and relies on the
        // stored settings instead.
        store.save(settings);
        File older = StatusTabsTest.file("WhatsApp Business/Media/.Statuses", "old.MP4", 1000_000);
        // Lies in the second Business folder, and both folders feed one list ordered by modified
        // time.
        File newer = StatusTabsTest.file("Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses", "new.webm", 2000_000);
        File image = StatusTabsTest.file("WhatsApp Business/Media/.Statuses", "i.jpeg", 3000_000);
        // The .nomedia and .opus files, and the folder.mp4 directory below, are all left out of
        // the expected lists. So dot files, audio and directories never count, even when the name
        // ends in a video extension.
        StatusTabsTest.file("WhatsApp Business/Media/.Statuses", ".nomedia", 4000_000);
        StatusTabsTest.file("WhatsApp Business/Media/.Statuses", "a.opus", 4000_000);
        new File(older.getParentFile(), "folder.mp4").mkdirs();
        // Newest of all yet not expected below: with Business selected, files under
        // StatusTabsTest.WA are not listed.
        StatusTabsTest.file(StatusTabsTest.WA, "wa.mp4", 5000_000);

        // Type "V" keeps old.MP4 despite its upper-case extension, and also new.webm, newest
        // first: 2000_000 comes before 1000_000.
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), StatusTabsTest.paths(AppUtils.getStatuses(context, "V")));
        List<SelectableItem> images = AppUtils.getStatuses(context, "I");
        assertEquals(Collections.singletonList(image.getAbsolutePath()), StatusTabsTest.paths(images));
        // The item carries the modified time the file was given when it was made.
        assertEquals(3000_000, images.get(0).modifiedTime);
        // An empty saved folder yields an empty list, not null.
        assertTrue(AppUtils.getSavedStatuses(context, "V").isEmpty());

        File savedOld = StatusTabsTest.file("SavedStatuses", "x.png", 1000_000);
        File savedNew = StatusTabsTest.file("SavedStatuses", "y.gif", 9000_000);
        // A video, so it stays out of the "I" list below.
        StatusTabsTest.file("SavedStatuses", "z.mkv", 5000_000);
        // Both png and gif count as images: y.gif at 9000_000 comes before x.png at 1000_000.
        assertEquals(Arrays.asList(savedNew.getAbsolutePath(), savedOld.getAbsolutePath()), StatusTabsTest.paths(AppUtils.getSavedStatuses(context, "I")));
    }

    @Test
    public void savingAMissingFileFailsAndWritesNothingWhileAPresentOneIsCopied() throws Exception {
        // x.jpg is written only so the folder exists; gone.jpg beside it never is.
        File missing = new File(StatusTabsTest.file(StatusTabsTest.WA, "x.jpg", 1000_000).getParent(), "gone.jpg");
        assertFalse(AppUtils.saveStatus(context, missing.getAbsolutePath()));
        // A failed save leaves no empty or partial file behind in the saved folder.
        assertFalse(new File(AppUtils.savedFolder(), "gone.jpg").exists());

        File present = StatusTabsTest.file(StatusTabsTest.WA, "here.mp4", 1000_000);
        assertTrue(AppUtils.saveStatus(context, present.getAbsolutePath()));
        // The copy keeps the file name and matches the source byte for byte.
        assertArrayEquals(Files.readAllBytes(present.toPath()), Files.readAllBytes(new File(AppUtils.savedFolder(), "here.mp4").toPath()));
    }

    @Test
    public void selectionCountFollowsSelectAndDeselectAndNeverGoesBelowZero() {
        // selectedCount is static and outlives earlier tests, so it is set to a known zero first.
        SelectableItem.selectedCount = 0;
        List<SelectableItem> items = Arrays.asList(new SelectableItem(), new SelectableItem(), new SelectableItem());
        items.get(0).setSelected(true);
        items.get(1).setSelected(true);
        // Deselecting a selected item takes one off the count: 2 becomes 1.
        items.get(1).setSelected(false);
        assertEquals(1, SelectableItem.selectedCount);
        // Item 0, already selected, is not counted twice: 1 plus the two others gives 3.
        SelectableItem.selectAll(items);
        assertEquals(3, SelectableItem.selectedCount);
        SelectableItem.deselectAll(items);
        assertEquals(0, SelectableItem.selectedCount);
        // Deselecting an item that is already unselected leaves the count at 0 rather than -1.
        items.get(2).setSelected(false);
        assertEquals(0, SelectableItem.selectedCount);
        // deselectAll clears each item's own flag as well as the shared count.
        assertFalse(items.get(0).selected);
    }
}
