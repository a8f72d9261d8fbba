/*
 * Checks AutoSaveService end to end. The main screen starts it when auto-save is on, and the first
 * scan copies statuses from the WhatsApp status folders. A rescan picks up a new file without
 * rewriting a copy already saved, and destroying the service ends the scans. write creates status
 * files under the emulated external storage, and read checks the saved copies.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ellevan.video.downloader.status.saver.whatsapp.services.AutoSaveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import app.prefs.AppSettings;
import app.prefs.SettingsStore;
import app.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** While on, the service copies each new status of the selected WhatsApp into the saved folder, once. */
@RunWith(RobolectricTestRunner.class)
public class AutoSaveServiceTest {

    /**
     * Makes the folder under external storage if needed, writes the text in the platform charset
     * and returns the file so the caller can check or change it later.
     */
    static File write(String folder, String name, String text) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    /**
     * Decodes in the platform charset to match write.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void mainScreenStartsServiceThatSavesEachNewStatusOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsStore store = SettingsStore.getInstance(app);
        AppSettings settings = store.load();
        // Auto-save on and a launch count of 2 make the main screen start the service when it
        // opens.
        settings.autoSaveEnabled = true;
        settings.setLaunchCount(2);
        store.save(settings);
        MainActivity main = (MainActivity) Screens.open(new Intent(app, MainActivity.class));
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(AutoSaveService.class.getName(), start.getComponent().getClassName());

        // Both the WhatsApp/Media and the Android/media status folders are expected to be scanned,
        // while .nomedia and the WhatsApp Business folder are expected to be left out.
        write("WhatsApp/Media/.Statuses", "a.mp4", "video");
        write("Android/media/com.whatsapp/WhatsApp/Media/.Statuses", "b.jpg", "image");
        write("WhatsApp/Media/.Statuses", ".nomedia", "");
        write("WhatsApp Business/Media/.Statuses", "other.jpg", "business");
        // Built from the intent that main sent; create posts the first scan, which runs when the
        // looper is idled below.
        ServiceController<AutoSaveService> service = Robolectric.buildService(AutoSaveService.class, start).create().startCommand(0, 1);
        // Runs the first scan, which is already posted and due at once.
        shadowOf(Looper.getMainLooper()).idle();
        File savedVideo = new File(AppUtils.savedFolder(), "a.mp4");
        assertEquals("video", read(savedVideo));
        assertEquals("image", read(new File(AppUtils.savedFolder(), "b.jpg")));
        assertFalse(new File(AppUtils.savedFolder(), ".nomedia").exists());
        assertFalse(new File(AppUtils.savedFolder(), "other.jpg").exists());

        // A saved copy is not written again; a status that appears later is saved on the rescan.
        try (FileOutputStream out = new FileOutputStream(savedVideo)) {
            out.write("kept".getBytes());
        }
        write("WhatsApp/Media/.Statuses", "c.jpg", "later");
        // Advancing by one RESCAN_DELAY runs the reposted scan once: c.jpg is copied, and a.mp4
        // keeps "kept" because a file of that name is already saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoSaveService.RESCAN_DELAY));
        assertEquals("later", read(new File(AppUtils.savedFolder(), "c.jpg")));
        assertEquals("kept", read(savedVideo));

        // After destroy, three full delays pass and no scan runs, so d.jpg is never copied.
        service.destroy();
        write("WhatsApp/Media/.Statuses", "d.jpg", "after stop");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * AutoSaveService.RESCAN_DELAY));
        assertFalse(new File(AppUtils.savedFolder(), "d.jpg").exists());
    }
}
