/*
 * Holds the span of months a picker may show, fixed when the object is built.
 */
package app.calendar.picker;

/**
 * Allowed months from start to end, both included; yearCount is the number of years they span.
 */
public class CalendarConstraints {
   public final Month start;
   public final Month end;
   public final int yearCount;

   public CalendarConstraints(Month start, Month end) {
      this.start = start;
      this.end = end;
      // Months are ignored: start in March 2020 and end in January 2022 give 3.
      this.yearCount = end.year - start.year + 1;
   }
}
