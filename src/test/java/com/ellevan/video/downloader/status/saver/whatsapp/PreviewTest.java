/*
 * Writes status images into WhatsApp's first search folder and opens StatusPreviewActivity with
 * the same extras VideoAdapter sends. It then checks save, share and delete on the page in view,
 * both for the status list and for the saved list. FileProvider's static root cache is emptied
 * before each test, and MultiRepostTest reuses that reset and status for its own setup. Deletes go
 * through confirmDelete, which accepts the latest dialog and idles the main looper so the pager is
 * updated before the next check.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.StatusPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import app.model.StatusList;
import app.model.WhatsAppVariant;
import app.util.AppUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The preview pager over a tab's images, opened with the intent VideoAdapter builds. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    final Context app = RuntimeEnvironment.getApplication();

    /** Each test has its own storage folder; FileProvider keeps the first one's root for the JVM. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, so it is reached by reflection and read with a null
        // receiver.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Writes a small PNG (or, with a video name, the given bytes) as a status of WhatsApp. */
    static File status(String name, long modified, byte[] bytes) throws Exception {
        // WhatsApp's first search path under Robolectric's external storage, created if it is
        // missing.
        File dir = new File(Environment.getExternalStorageDirectory() + WhatsAppVariant.WHATSAPP.searchPaths[0]);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bytes == null) {
                // An 8 by 8 bitmap encoded as PNG, so the image views have a real picture to
                // decode.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(bytes);
            }
        }
        // Set only after the stream has closed, since the writes themselves would change the
        // modified time.
        file.setLastModified(modified);
        return file;
    }

    /** VideoAdapter.onImageClick: the whole list, the tapped position, and whether it is the saved screen. */
    Intent tap(int position, boolean saved) {
        // Images only ("I"); the list comes from the saved folder when saved is true.
        return new Intent(app, StatusPreviewActivity.class).putExtra("POSITION", position).putExtra("SAVED", saved)
                .putExtra("DATA", new StatusList(saved ? AppUtils.getSavedStatuses(app, "I") : AppUtils.getStatuses(app, "I")));
    }

    void confirmDelete(StatusPreviewActivity preview) {
        preview.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posts, so on return the file is gone and the pager is
        // updated.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagerSavesSharesAndDeletesThePageShown() throws Exception {
        // Newest first, the pages are c, b, a, so position 1 is b.
        File newest = status("c.png", 3_000_000, null), middle = status("b.png", 2_000_000, null), oldest = status("a.png", 1_000_000, null);
        StatusPreviewActivity preview = (StatusPreviewActivity) Screens.open(tap(1, false));
        assertEquals(1, preview.viewPager.getCurrentItem());
        assertEquals(3, preview.viewPager.getAdapter().getCount());

        preview.findViewById(R.id.save).performClick();
        // Save copies the page in view, b, into the saved folder.
        assertArrayEquals(Files.readAllBytes(middle.toPath()), Files.readAllBytes(new File(AppUtils.savedFolder(), "b.png").toPath()));
        assertEquals(app.getString(R.string.save_seccess_ok), ShadowToast.getTextOfLatestToast());

        preview.findViewById(R.id.share).performClick();
        // Share goes through a chooser, and its wrapped intent carries one stream URI from
        // FileProvider.
        Uri uri = shadowOf(preview).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/b.png"));

        // The user swipes to the last page and deletes it; the pager falls back to the page before.
        preview.viewPager.setCurrentItem(2, false);
        // Deletes a, the last page; c and b survive.
        confirmDelete(preview);
        assertFalse(oldest.exists());
        assertTrue(newest.exists() && middle.exists());
        // The pager now shows b, so the second delete removes b.
        confirmDelete(preview);
        assertFalse(middle.exists());
        assertTrue(newest.exists());
        // One page, c, is left, so the screen stays open.
        assertFalse(preview.isFinishing());

        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        // Back finishes the screen with RESULT_OK after the deletions.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // A status gone meanwhile cannot be saved (error toast); deleting the only item closes the screen with RESULT_OK.
        preview = (StatusPreviewActivity) Screens.open(tap(0, false));
        // Removed behind the open screen, so the pager still lists it.
        assertTrue(newest.delete());
        preview.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        confirmDelete(preview);
        // Deleting the only item closes the screen even though its file was already gone.
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    @Test
    public void savedScreenSaveButtonSharesToInstalledWhatsApp() throws Exception {
        File saved = new File(AppUtils.savedFolder(), "s.png");
        // The saved folder may not exist yet, so it is created before the copy.
        saved.getParentFile().mkdirs();
        Files.copy(status("s.png", 1_000, null).toPath(), saved.toPath());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installed so the saved screen's save button can target WhatsApp.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);

        StatusPreviewActivity preview = (StatusPreviewActivity) Screens.open(tap(0, true));
        // On the saved list, save means repost: the file is shared instead of being copied again.
        preview.findViewById(R.id.save).performClick();
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("SavedStatuses/s.png"));
        // Still one file, because nothing was copied into the saved folder.
        assertEquals(1, AppUtils.savedFolder().list().length);
    }
}
