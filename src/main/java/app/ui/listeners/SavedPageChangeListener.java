/*
 * Mirrors the selected ViewPager page index into SavedActivity.currentPage; the drag and
 * scroll-state callbacks do nothing.
 */
package app.ui.listeners;

import androidx.viewpager.widget.ViewPager;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.SavedActivity;

public class SavedPageChangeListener implements ViewPager.OnPageChangeListener {
   public final SavedActivity activity;

   public SavedPageChangeListener(final SavedActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPageSelected(int position) {
      // Set on selection, not on each scroll frame, so currentPage holds the zero-based index of
      // the last selected page.
      activity.currentPage = position;
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }
}
