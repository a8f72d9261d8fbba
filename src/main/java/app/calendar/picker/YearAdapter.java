/*
 * Feeds a RecyclerView one row per year, counting up from the constraints' start year for
 * yearCount rows. Each row gets its number, an accessibility description and a style: selected if
 * any selected day falls in that year, else current if it is this year, else plain. A tap goes to
 * a YearClickListener that holds the row's year.
 */
package app.calendar.picker;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class YearAdapter extends RecyclerView.Adapter {
   public final MaterialCalendar<?> calendar;

   @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      TextView textView = (TextView) LayoutInflater.from(parent.getContext())
          .inflate(R.layout.mtrl_calendar_year, parent, false);
      return new YearViewHolder(textView);
   }

   @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      YearViewHolder holder = (YearViewHolder) viewHolder;
      // Position is an offset from the start year: with start year Y, position 3 shows Y + 3.
      final int year = calendar.calendarConstraints.start.year + position;
      String yearContentDescription =
          holder.yearText.getContext().getString(R.string.mtrl_picker_navigate_to_year_description);
      holder.yearText.setText(String.format(Locale.getDefault(), "%d", year));
      holder.yearText.setContentDescription(String.format(yearContentDescription, year));

      YearStyles yearStyles = calendar.styles;
      // This Calendar is reused below as scratch for each selected day, so after the loop it no
      // longer holds today.
      Calendar today = CalendarUtils.getTodayCalendar();

      YearItemStyle yearItemStyle = today.get(Calendar.YEAR) == year
          ? yearStyles.currentYearStyle
          : yearStyles.yearStyle;

      Iterator<Long> selectedDays = calendar.dateSelector.getSelectedDays().iterator();

      // Selected style wins over current-year style. The loop does not stop early, but one
      // selected day in the year is enough.
      while (selectedDays.hasNext()) {
         today.setTimeInMillis(selectedDays.next());
         if (today.get(Calendar.YEAR) == year) {
            yearItemStyle = yearStyles.selectedYearStyle;
         }
      }

      yearItemStyle.applyStyle(holder.yearText);

      // A fresh listener per bind captures this year, so a recycled row never clicks through to
      // the year it showed before.
      holder.yearText.setOnClickListener(new YearClickListener(this, year));
   }

   @Override public int getItemCount() {
      return calendar.calendarConstraints.yearCount;
   }

   /**
    * Inverse of the mapping in onBindViewHolder: the start year is subtracted from the year.
    */
   public int getPositionForYear(int year) {
      return year - calendar.calendarConstraints.start.year;
   }

   public YearAdapter(MaterialCalendar<?> calendar) {
      this.calendar = calendar;
   }

   public static class YearViewHolder extends RecyclerView.ViewHolder {

      public final TextView yearText;

      public YearViewHolder(TextView itemView) {
         super(itemView);
         this.yearText = itemView;
      }
   }
}
