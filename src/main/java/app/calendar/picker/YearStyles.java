/*
 * Groups the three YearItemStyle values a year list chooses between, fixed once built.
 */
package app.calendar.picker;

/**
 * How a year item looks: today's year, any other year, and the year of a selected day.
 */
public class YearStyles {
   public final YearItemStyle currentYearStyle;
   public final YearItemStyle yearStyle;
   public final YearItemStyle selectedYearStyle;

   /**
    * The arguments go in the order current, ordinary, selected; swapping two swaps their looks.
    */
   public YearStyles(YearItemStyle currentYearStyle, YearItemStyle yearStyle, YearItemStyle selectedYearStyle) {
      this.currentYearStyle = currentYearStyle;
      this.yearStyle = yearStyle;
      this.selectedYearStyle = selectedYearStyle;
   }
}
