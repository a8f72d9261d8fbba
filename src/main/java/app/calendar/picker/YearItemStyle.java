/*
 * Pairs two colour ints and paints them onto a TextView.
 */
package app.calendar.picker;

import android.widget.TextView;

/**
 * Text and background colour of a year item.
 */
public class YearItemStyle {
   public final int textColor;
   public final int backgroundColor;

   public YearItemStyle(int textColor, int backgroundColor) {
      this.textColor = textColor;
      this.backgroundColor = backgroundColor;
   }

   public void applyStyle(TextView textView) {
      textView.setTextColor(textColor);
      // setBackgroundColor replaces any background drawable the view had with a flat colour.
      textView.setBackgroundColor(backgroundColor);
   }
}
