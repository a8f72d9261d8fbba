/*
 * One player lives from onCreate to onDestroy: it is attached to the view, given the item's path
 * as a file URI and started, while VideoPlayerListener receives its events.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.activitys;

import android.net.Uri;
import android.os.Bundle;

import com.ellevan.video.downloader.status.saver.whatsapp.BaseActivity;

import app.model.SelectableItem;
import app.prefs.SettingsStore;
import app.ui.listeners.VideoPlayerListener;

import com.ellevan.video.downloader.status.saver.whatsapp.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

/**
 * Plays the video of the item that arrives as the "DATA" extra.
 */
public class VideoActivity extends BaseActivity {

    public SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(SettingsStore.getInstance(getApplicationContext()).load().darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_video);

        // The extra must be a serialized SelectableItem; if it is missing, item is null and
        // item.path throws below.
        SelectableItem item = (SelectableItem) getIntent().getSerializableExtra("DATA");

        player = new SimpleExoPlayer.Builder(this).build();
        PlayerView playerView = findViewById(R.id.player);
        playerView.setPlayer(player);
        player.addListener(new VideoPlayerListener(this));
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(item.path))));
        // prepare() starts loading; with play-when-ready set, playback begins once enough is
        // buffered.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        // Frees the player's codec and other resources; the player cannot be used afterwards.
        player.release();
        super.onDestroy();
    }
}
