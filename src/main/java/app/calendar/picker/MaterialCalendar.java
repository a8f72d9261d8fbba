/*
 * Shared mutable state of a date picker: plain public fields, set and read directly, with no
 * checks.
 */
package app.calendar.picker;

import com.google.android.material.datepicker.DateSelector;

/**
 * Calendar state read and moved by the year picker: allowed range, year styles, selected days, the
 * shown month and whether days or years are being picked.
 */
public class MaterialCalendar<S> {

   public enum CalendarSelector {
      DAY,
      YEAR
   }

   public CalendarConstraints calendarConstraints;
   public YearStyles styles;
   public DateSelector<S> dateSelector;
   public Month currentMonth;
   public CalendarSelector selectionMode;

   /**
    * Only stores the month; nothing here checks it against calendarConstraints.
    */
   public void setCurrentMonth(Month month) {
      this.currentMonth = month;
   }

   /**
    * Only records the mode; nothing is redrawn here.
    */
   public void setSelectionMode(CalendarSelector selectionMode) {
      this.selectionMode = selectionMode;
   }
}
