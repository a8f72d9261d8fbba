/*
 * Walks from MainActivity's config button to SavedActivity and checks its two tabs against the
 * saved folder. The video tab lists newest first and the image tab is empty. The selection bar
 * shares and deletes but has no download button. Back presses first end the selection, then close
 * the screen.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.SavedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.status.fragments.ImageStatusFragment;
import app.status.fragments.StatusVideosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's config button opens the saved screen, whose tabs list and act on the saved folder. */
@RunWith(RobolectricTestRunner.class)
public class SavedScreenTest {

    @Test
    public void savedScreenListsSavedFolderAndSharesAndDeletesWithoutSaveButton() throws Exception {
        File older = StatusTabsTest.file("SavedStatuses", "s1.mp4", 1000_000);
        File newer = StatusTabsTest.file("SavedStatuses", "s2.3gp", 2000_000);
        // A status outside the saved folder, which the saved tabs must not list.
        StatusTabsTest.file(StatusTabsTest.WA, "status.mp4", 3000_000);
        MainActivity main = StatusTabsTest.openMain();
        main.findViewById(R.id.menu_config).performClick();
        Intent next = Screens.next(main, 1000);
        assertEquals(SavedActivity.class.getName(), next.getComponent().getClassName());

        SavedActivity saved = (SavedActivity) Screens.open(next);
        // Runs queued work so the tabs hold their lists before they are read.
        Screens.run(1000);
        StatusVideosFragment videos = (StatusVideosFragment) saved.pagerAdapter.getItem(0);
        ImageStatusFragment images = (ImageStatusFragment) saved.pagerAdapter.getItem(1);
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), StatusTabsTest.paths(videos.items));
        // There are no saved images, so the image tab shows its empty panel.
        assertEquals(View.VISIBLE, images.emptyPanel.getVisibility());

        FrameLayout bar = saved.findViewById(R.id.toolbar_config_container);
        // A long press starts selection and fills the toolbar container with the selection bar.
        videos.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performLongClick();
        // The download button is hidden, since these files are already saved.
        assertEquals(View.GONE, bar.findViewById(R.id.config_download).getVisibility());
        bar.findViewById(R.id.config_share).performClick();
        Intent send = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the long-pressed newest file, s2.3gp, is shared.
        assertEquals(Arrays.asList("s2.3gp"), Arrays.asList(uris.get(0).getLastPathSegment()));

        Screens.run(200);
        // Long-presses the older file; the share ended the first selection, since only this file
        // is deleted below.
        videos.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performLongClick();
        bar.findViewById(R.id.config_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.run(1000);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        // The tab's list drops the deleted file.
        assertEquals(1, videos.items.size());

        Screens.run(200);
        videos.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performLongClick();
        saved.onBackPressed();
        // The first back press ends the selection and empties the bar, while the screen stays
        // open.
        assertEquals(0, bar.getChildCount());
        assertFalse(saved.isFinishing());
        saved.onBackPressed();
        // The second back press, with nothing selected, closes the screen.
        assertTrue(saved.isFinishing());
    }
}
