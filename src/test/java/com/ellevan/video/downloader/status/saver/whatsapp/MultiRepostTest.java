/*
 * Opens MultiRepostActivity with three selected image statuses wrapped in a StatusList. It then
 * checks the strip through synthetic touch events and clicks: a long-press drag reorders items,
 * send and repost follow the new order, and closing items shrinks the list until the screen
 * finishes. The preview opens a zoomable SampleImagePreviewActivity. touch idles the main looper
 * after every event, so the strip's posted long-press and animation work runs in step with the
 * gesture.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.MultiRepostActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.SampleImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.model.SelectableItem;
import app.model.StatusList;
import app.util.AppUtils;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rearrange screen opened from a tab's selection, and the zoom screen its preview opens. */
@RunWith(RobolectricTestRunner.class)
public class MultiRepostTest {

    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Borrows PreviewTest's reset, so FileProvider builds content URIs against this test's
        // storage root.
        new PreviewTest().forgetFileProviderRoots();
    }

    /** Three image statuses, all selected, sent to the screen as the tabs' "rearrange" menu does. */
    MultiRepostActivity openWithThreeSelected() throws Exception {
        // Modified times of 3_000, 2_000 and 1_000 make the newest-first listing c, b, a, which is
        // the strip's starting order.
        PreviewTest.status("c.png", 3_000, null);
        PreviewTest.status("b.png", 2_000, null);
        PreviewTest.status("a.png", 1_000, null);
        List<SelectableItem> selected = AppUtils.getStatuses(app, "I");
        for (SelectableItem item : selected) {
            item.setSelected(true);
        }
        // Cast because the tests read MultiRepostActivity's fields directly.
        return (MultiRepostActivity) Screens.open(new Intent(app, MultiRepostActivity.class).putExtra("DATA", new StatusList(selected)));
    }

    static void touch(RecyclerView strip, int action, float x, float y, long down) {
        // All events of one gesture pass the same down time, which ties them together as one
        // gesture; only the event time advances.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        strip.dispatchTouchEvent(event);
        event.recycle();
        // Idling 20 ms after each event moves the clock on, so the gesture spans real time and
        // posted callbacks run.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    static List<String> names(Intent chooser) {
        List<String> names = new ArrayList<>();
        // Unwraps the chooser's target intent and reads its stream list; each URI's last segment
        // is a file name, kept in sharing order.
        for (Uri uri : chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            names.add(uri.getLastPathSegment());
        }
        return names;
    }

    @Test
    public void longPressDragReordersWhatSendAndRepostShare() throws Exception {
        MultiRepostActivity repost = openWithThreeSelected();
        RecyclerView strip = repost.recyclerView;
        View first = strip.findViewHolderForAdapterPosition(0).itemView;
        View second = strip.findViewHolderForAdapterPosition(1).itemView;
        // The centre of the first strip item, where the press lands.
        float y = first.getTop() + first.getHeight() / 2f, x = first.getLeft() + first.getWidth() / 2f;
        // One slot's width: the horizontal distance between the left edges of two adjacent items.
        float step = second.getLeft() - first.getLeft();

        long down = SystemClock.uptimeMillis();
        touch(strip, MotionEvent.ACTION_DOWN, x, y, down);
        // Holding past the long-press timeout, with 100 ms to spare, starts the drag.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The dragged item is dimmed to 0.6 while it is held.
        assertEquals(0.6f, repost.dragHolder.imageView.getAlpha(), 0.01);
        for (int i = 1; i <= 6; i++) {
            // Six moves of 0.2 slot each carry c 1.2 slots right, past b, so c, b, a becomes b, c,
            // a.
            touch(strip, MotionEvent.ACTION_MOVE, x + step * 1.2f * i / 6, y, down);
        }
        touch(strip, MotionEvent.ACTION_UP, x + step * 1.2f, y, down);
        // After release, a second of clock lets the drop finish and restore full opacity.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1f, repost.dragHolder.imageView.getAlpha(), 0.01);

        // A quick vertical slide over an item starts no drag and leaves it undimmed.
        View third = strip.findViewHolderForAdapterPosition(2).itemView;
        down = SystemClock.uptimeMillis();
        touch(strip, MotionEvent.ACTION_DOWN, third.getLeft() + 10, y, down);
        // A third of the item's height, sent straight after the press and well before the
        // long-press timeout.
        touch(strip, MotionEvent.ACTION_MOVE, third.getLeft() + 10, y + first.getHeight() / 3f, down);
        touch(strip, MotionEvent.ACTION_UP, third.getLeft() + 10, y + first.getHeight() / 3f, down);
        assertEquals(1f, third.findViewById(R.id.image).getAlpha(), 0.01);

        repost.findViewById(R.id.send).performClick();
        // Send shares the strip in its rearranged order.
        assertEquals(List.of("b.png", "c.png", "a.png"), names(shadowOf(repost).getNextStartedActivity()));
        // The moved first row reports its new place: its close drops b, not c.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.close).performClick();
        // Only c and a remain, with c now first.
        assertEquals("c.png", new File(repost.items.get(0).path).getName());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp.w4b";
        // With the Business package installed, repost targets it directly instead of opening a
        // chooser.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        repost.findViewById(R.id.repost).performClick();
        Intent direct = shadowOf(repost).getNextStartedActivity();
        assertEquals("com.whatsapp.w4b", direct.getPackage());
        // Two streams, c and a, because b was closed above.
        assertEquals(2, direct.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void stripTapPreviewsAndPreviewOpensTheZoomableImage() throws Exception {
        MultiRepostActivity repost = openWithThreeSelected();
        // Position 2 holds a.png; tapping its image makes it the large preview.
        repost.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image).performClick();
        repost.previewImage.performClick();
        Intent zoom = shadowOf(repost).getNextStartedActivity();
        assertEquals(SampleImagePreviewActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen receives the previewed file's path as the "DATA" string.
        assertTrue(zoom.getStringExtra("DATA").endsWith("/a.png"));

        PhotoView image = Screens.open(zoom).findViewById(R.id.image);
        // The image loads asynchronously, so the clock is run in 100 ms steps, for up to 3000 ms,
        // until a drawable appears.
        for (int t = 0; t < 3000 && image.getDrawable() == null; t += 100) {
            Screens.run(100);
        }
        assertNotNull(image.getDrawable());
        // Scaling without animation takes effect at once, which shows the view can zoom.
        image.setScale(2f, false);
        assertEquals(2f, image.getScale(), 0.01);
    }

    @Test
    public void closingEachStripItemDropsItAndTheLastClosesTheScreen() throws Exception {
        MultiRepostActivity repost = openWithThreeSelected();
        // b, the middle item, should become current once c, the first, is closed.
        File b = new File(repost.items.get(1).path);
        for (int left = 3; left > 0; left--) {
            assertFalse(repost.isFinishing());
            // Lets the previous removal's queued work run, so position 0 has a fresh view holder.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            repost.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.close).performClick();
            assertEquals(left - 1, repost.items.size());
            if (left == 3) {
                // After the first close, the current item moves to the new first item, b.
                assertEquals(b.getPath(), repost.currentItem.path);
            }
        }
        assertTrue(repost.isFinishing());
        // Closing drops items from the screen only; the file stays on disk.
        assertTrue(b.exists());
    }
}
