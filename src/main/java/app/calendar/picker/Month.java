/*
 * Identifies a calendar month by year and month alone, ignoring day, time and zone.
 */
package app.calendar.picker;

import java.util.Calendar;

/**
 * A year and a month (Calendar.MONTH, 0-based), ordered by time.
 */
public class Month implements Comparable<Month> {
   public final int year;
   public final int month;

   public Month(Calendar calendar) {
      this.year = calendar.get(Calendar.YEAR);
      this.month = calendar.get(Calendar.MONTH);
   }

   @Override
   public int compareTo(Month other) {
      // December 2022 counts as 24275 and January 2023 as 24276, so the order holds across years.
      return Integer.compare(year * 12 + month, other.year * 12 + other.month);
   }
}
