/*
 * Turns a serialized StatusList into a playlist of only its videos, maps the tapped list position
 * onto that playlist and plays from there. MultiVideoPlayerListener receives the player's events,
 * and the player is released in onDestroy.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.net.Uri;
import android.os.Bundle;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;

import app.model.SelectableItem;
import app.model.StatusList;
import app.prefs.SettingsStore;
import app.ui.listeners.MultiVideoPlayerListener;

import com.ellevan.video.downloader.status.saver.whatsapp.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the videos of the "DATA" list as one playlist, starting at the item at "POSITION".
 */
public class VideoMultiActivity extends BaseActivity {

    public SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(SettingsStore.getInstance(getApplicationContext()).load().darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_video_multi);

        StatusList list = (StatusList) getIntent().getSerializableExtra("DATA");
        // POSITION indexes the full list, images included, and defaults to 0 when absent.
        int position = getIntent().getIntExtra("POSITION", 0);

        // Only videos go in; start counts the videos before the tapped item.
        List<MediaItem> videos = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < list.items.size(); i++) {
            SelectableItem item = list.items.get(i);
            if (item.video) {
                // Counting only the indexes below position makes start the tapped video's own
                // playlist index; if the tapped item is an image, start lands on the next video.
                if (i < position) {
                    // Example: items image, video, image, video with POSITION 3 give start 1, the
                    // tapped video's index among the videos.
                    start++;
                }
                videos.add(MediaItem.fromUri(Uri.fromFile(new File(item.path))));
            }
        }

        player = new SimpleExoPlayer.Builder(this).build();
        PlayerView playerView = findViewById(R.id.player);
        playerView.setPlayer(player);
        player.addListener(new MultiVideoPlayerListener(this));
        player.setMediaItems(videos);
        // Seeks to window start at 0 ms before prepare, so loading begins at that item.
        player.seekTo(start, 0);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
