/*
 * Helpers that drive Robolectric screens with a little real time passing. run advances the main
 * looper in 50 ms steps while sleeping briefly, so results posted from other threads get handled.
 * next polls run until a started activity appears, open builds and resumes the activity an intent
 * names, and snapshot renders a window to a PNG file.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: lets the main looper run with real time passing, and follows started screens. */
public class Screens {

    /** Runs the main looper for about the given time (the ads SDK and Glide answer from other threads). */
    public static void run(long millis) throws InterruptedException {
        // Each step sleeps 10 ms of real time and advances 50 ms of looper time, so run(1000)
        // makes 20 steps and sleeps about 200 ms in all.
        for (long t = 0; t < millis; t += 50) {
            // The sleep gives background threads real time to post their results before the looper
            // runs.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The next activity that {@code from} starts within the given time, or null. */
    public static Intent next(Activity from, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            // Taking the next started intent also removes it from the shadow's queue, so each
            // launch is returned only once.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            // With millis of 5000 the loop checks up to 100 times before it gives up and returns
            // null.
            run(50);
        }
        return null;
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, because the class to build is read from it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the activity's window into a PNG file. */
    public static File snapshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each size is at least 1 because Bitmap.createBitmap rejects a zero width or height,
        // which a window that has not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The parent folder is created first so that opening the output stream does not fail.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
