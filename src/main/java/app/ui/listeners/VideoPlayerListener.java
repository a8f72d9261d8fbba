/*
 * Keeps VideoActivity's screen awake only while its player is actually playing, and clears the
 * flag otherwise.
 */
package app.ui.listeners;

import android.view.WindowManager;

import com.google.android.exoplayer2.Player;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.VideoActivity;

public class VideoPlayerListener implements Player.EventListener {
   public final VideoActivity activity;

   public VideoPlayerListener(VideoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      // Example: playWhenReady true but STATE_BUFFERING takes the else branch, so the flag drops
      // during a stall; a pause in STATE_READY drops it too.
      if (playWhenReady && playbackState == Player.STATE_READY) {
         activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } else {
         activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
   }
}
