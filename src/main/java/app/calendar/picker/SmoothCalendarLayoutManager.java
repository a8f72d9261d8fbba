/*
 * A linear layout manager whose smoothScrollToPosition runs a LinearSmoothScroller at a fixed pace
 * set by screen density, then hands it to startSmoothScroll.
 */
package app.calendar.picker;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothCalendarLayoutManager extends LinearLayoutManager {

   @Override
   public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
      RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
         @Override public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, which works out to 100 ms per inch of screen: at 400 dpi
            // each pixel takes 0.25 ms, so a 1000 px scroll takes about 250 ms.
            return 100f / displayMetrics.densityDpi;
         }
      };

      smoothScroller.setTargetPosition(position);
      startSmoothScroll(smoothScroller);
   }

   public SmoothCalendarLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
   }
}
