/*
 * Handles a tap on a year row. It builds a month from that year and the calendar's current month,
 * clamps it into the constraints' start..end range, makes it current and switches the calendar
 * back to day selection.
 */
package app.calendar.picker;

import android.view.View;

import java.util.Calendar;

public class YearClickListener implements View.OnClickListener {

   public final YearAdapter adapter;
   public final int year;

   @Override
   public void onClick(View view) {
      int selectedYear = year;
      int selectedMonth = adapter.calendar.currentMonth.month;

      Calendar cal = CalendarUtils.getUtcCalendar();
      cal.set(Calendar.YEAR, selectedYear);
      cal.set(Calendar.MONTH, selectedMonth);

      Month monthToSet = new Month(cal);

      CalendarConstraints constraints = adapter.calendar.calendarConstraints;
      // Clamping example: if the range ends with March of year Y and the current month is June,
      // tapping Y lands on March.
      if (monthToSet.compareTo(constraints.start) < 0) {
         monthToSet = constraints.start;
      } else if (monthToSet.compareTo(constraints.end) > 0) {
         monthToSet = constraints.end;
      }

      adapter.calendar.setCurrentMonth(monthToSet);
      adapter.calendar.setSelectionMode(MaterialCalendar.CalendarSelector.DAY);
   }

   public YearClickListener(YearAdapter adapter, int year) {
      this.adapter = adapter;
      this.year = year;
   }
}
