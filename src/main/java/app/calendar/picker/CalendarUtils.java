/*
 * Builds UTC calendars that hold only a date at midnight.
 */
package app.calendar.picker;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendars in UTC, the time zone the selected days are kept in.
 */
public class CalendarUtils {

   /** A cleared UTC calendar (the epoch), to be set field by field. */
   public static Calendar getUtcCalendar() {
      Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      // Without clear() the calendar would hold the current instant; once cleared, every unset
      // field stays at its epoch value.
      utc.clear();
      return utc;
   }

   /** Today's local date at midnight, as a UTC calendar. */
   public static Calendar getTodayCalendar() {
      Calendar local = Calendar.getInstance();
      Calendar today = getUtcCalendar();
      // The date fields come from the device zone, so the local day is kept even when UTC is
      // already on the next day.
      today.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
      return today;
   }
}
