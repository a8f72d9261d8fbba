/*
 * Tests that the video screens play their files and keep the screen on only while playing. clip
 * builds a small WAV file that ExoPlayer can open, and screenKeptOnWhenReady waits for the player
 * to reach READY and reads the window's keep-screen-on flag. One test goes from the repost preview
 * to VideoActivity, pausing and then destroying it. The other opens VideoMultiActivity at a chosen
 * position of a three-item list.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.MultiRepostActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.VideoActivity;
import com.ellevan.video.downloader.status.saver.whatsapp.activitys.VideoMultiActivity;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import app.model.SelectableItem;
import app.model.StatusList;
import app.util.AppUtils;

import static org.junit.Assert.*;

/** The video screens play their files and keep the screen on only while playing. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /**
     * The application context, used to read the statuses and to build the intents.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * A clip: ten seconds of 8 kHz mu-law audio in a WAV container (ExoPlayer sniffs the container). The host has no
     * decoder for it, so no renderer is enabled and the player's own clock runs in the host's (looper) time.
     */
    static byte[] clip() {
        // The buffer is 44 header bytes plus 80000 data bytes; the RIFF size field is the total
        // minus its own 8 leading bytes, so 36 + 80000.
        ByteBuffer b = ByteBuffer.allocate(44 + 80000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 80000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 7).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(80000);
        return b.array();
    }

    /** Lets the player prepare; whether the window then keeps the screen on. */
    static boolean screenKeptOnWhenReady(Activity activity, Player player) throws Exception {
        // Polls in 100 ms steps for up to 5000 ms, so at most 50 runs, until the player is READY.
        for (int t = 0; t < 5000 && player.getPlaybackState() != Player.STATE_READY; t += 100) {
            Screens.run(100);
        }
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // Only the keep-screen-on bit of the window flags is checked.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void repostPreviewOfAVideoPlaysItWithTheScreenOn() throws Exception {
        File file = PreviewTest.status("v.mp4", 1_000, clip());
        List<SelectableItem> videos = AppUtils.getStatuses(app, "V");
        // Marking the item selected makes it the one the repost screen shows.
        videos.get(0).selected = true;
        MultiRepostActivity repost = (MultiRepostActivity) Screens.open(
                new Intent(app, MultiRepostActivity.class).putExtra("DATA", new StatusList(videos)));
        repost.previewImage.performClick();
        // A tap on the preview must start VideoActivity within 100 ms.
        Intent play = Screens.next(repost, 100);
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());

        // The controller is kept so the test can later pause, stop and destroy the activity.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, play).setup();
        VideoActivity video = controller.get();
        assertEquals(Uri.fromFile(file), video.player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(screenKeptOnWhenReady(video, video.player));
        video.player.setPlayWhenReady(false);
        // Paused but still READY, the window no longer keeps the screen on.
        assertFalse(screenKeptOnWhenReady(video, video.player));
        controller.pause().stop().destroy();
        // After the activity is destroyed the player is back to IDLE.
        assertEquals(Player.STATE_IDLE, video.player.getPlaybackState());
    }

    @Test
    public void tappedVideoOfATabStartsTheListsPlaylistThere() throws Exception {
        // The times 3000, 2000 and 1000 give the order c, b, a, so b.mp4 is position 1.
        PreviewTest.status("c.mp4", 3_000, clip());
        File middle = PreviewTest.status("b.mp4", 2_000, clip());
        PreviewTest.status("a.mp4", 1_000, clip());
        // VideoAdapter.onImageClick for a video: the tab's list, the tapped position.
        Intent tap = new Intent(app, VideoMultiActivity.class).putExtra("DATA", new StatusList(AppUtils.getStatuses(app, "V")))
                .putExtra("SAVED", false).putExtra("POSITION", 1);
        VideoMultiActivity multi = (VideoMultiActivity) Screens.open(tap);
        assertEquals(3, multi.player.getMediaItemCount());
        // The player starts at the passed position, window 1, which holds the middle file.
        assertEquals(1, multi.player.getCurrentWindowIndex());
        assertEquals(Uri.fromFile(middle), multi.player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(screenKeptOnWhenReady(multi, multi.player));
    }
}
