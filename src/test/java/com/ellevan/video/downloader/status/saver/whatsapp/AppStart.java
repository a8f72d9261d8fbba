/*
 * Walks the app from its launcher activity through at most five screens. Each screen gets 500 ms
 * of looper time and is then drawn to a PNG named by its place in the walk and its class.
 * Screens.next is given 5000 ms to return the intent that the screen starts, and Screens.open
 * opens it as the next screen; the walk ends early when no intent comes.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): launches the launcher activity under Robolectric as the system would,
 * lets each screen run and follows the screens it opens, saving a PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Animations off (a system setting): the splash's endless loop would never let a frame end here.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        Activity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Stops after the fifth screen or once a screen has started nothing.
        for (int screen = 1; activity != null && screen <= 5; screen++) {
            Screens.run(500);
            // The numeric prefix keeps the PNGs in visit order even when two screens share a
            // class.
            File png = Screens.snapshot(activity, new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png"));
            System.out.println(activity.getClass().getName() + " -> " + png.getAbsolutePath());
            Intent next = Screens.next(activity, 5000);
            activity = next == null ? null : Screens.open(next);
        }
    }
}
