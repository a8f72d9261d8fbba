/*
 * Exercises the menu screen, the accessibility dialog's continue button, YearAdapter inside a
 * hand-built MaterialCalendar, and ElevationOverlayParams read from the app's two themes. The year
 * test sets the calendar's constraints, styles, selection and current month directly on its fields
 * before creating the adapter. It then clicks year rows and checks how the current month is
 * carried over and clamped to the allowed range.
 */
package com.ellevan.video.downloader.status.saver.whatsapp;

import android.app.Activity;
import android.graphics.Color;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevan.video.downloader.status.saver.whatsapp.activitys.MenuActivity;
import com.google.android.material.datepicker.SingleDateSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.calendar.picker.CalendarConstraints;
import app.calendar.picker.CalendarUtils;
import app.calendar.picker.MaterialCalendar;
import app.calendar.picker.Month;
import app.calendar.picker.SmoothCalendarLayoutManager;
import app.calendar.picker.YearAdapter;
import app.calendar.picker.YearItemStyle;
import app.calendar.picker.YearStyles;
import app.dialogs.AccessibilityDialog;
import app.ui.theme.ElevationOverlayParams;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The menu screen, the accessibility dialog, the year picker and the theme's overlay values. */
@RunWith(RobolectricTestRunner.class)
public class PickerAndThemeValuesTest {

    /**
     * Returns the first day of the given year and 0-based Calendar month in UTC, the form that
     * Month and the range checks compare.
     */
    static Month month(int year, int month) {
        Calendar calendar = CalendarUtils.getUtcCalendar();
        calendar.set(year, month, 1);
        return new Month(calendar);
    }

    @Test
    public void menuShowsItsLayoutAndAccessibilityContinueOpensTheSettings() {
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The content frame holds exactly one child, the menu's own layout.
        assertEquals(1, ((ViewGroup) menu.findViewById(android.R.id.content)).getChildCount());

        AccessibilityDialog dialog = new AccessibilityDialog(menu);
        dialog.show();
        dialog.findViewById(R.id.continu).performClick();
        // Continue sends the user to the system accessibility settings and dismisses the dialog.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void yearPickerListsStylesAndMovesTheCalendarWithinItsRange() {
        Activity host = Robolectric.buildActivity(MenuActivity.class).setup().get();
        int thisYear = CalendarUtils.getTodayCalendar().get(Calendar.YEAR);
        MaterialCalendar<Long> calendar = new MaterialCalendar<>();
        // The range runs from March of thisYear-2 to October of thisYear+1, which spans four
        // years.
        calendar.calendarConstraints = new CalendarConstraints(month(thisYear - 2, Calendar.MARCH), month(thisYear + 1, Calendar.OCTOBER));
        // Judging by the colours asserted below, the first style marks today's year, the second an
        // ordinary year, and the third the year holding the selected day and the current month.
        calendar.styles = new YearStyles(new YearItemStyle(Color.RED, 0), new YearItemStyle(Color.BLACK, 0), new YearItemStyle(Color.WHITE, Color.BLUE));
        SingleDateSelector selector = new SingleDateSelector();
        Calendar day = CalendarUtils.getUtcCalendar();
        day.set(thisYear - 1, Calendar.JUNE, 15);
        // The selected day, June 15 of thisYear-1, falls in the same year as the current month set
        // next.
        selector.select(day.getTimeInMillis());
        calendar.dateSelector = selector;
        calendar.setCurrentMonth(month(thisYear - 1, Calendar.DECEMBER));
        // Year mode; any year click below switches it back to DAY.
        calendar.setSelectionMode(MaterialCalendar.CalendarSelector.YEAR);

        YearAdapter adapter = new YearAdapter(calendar);
        TextView[] years = new TextView[adapter.getItemCount()];
        for (int position = 0; position < 4; position++) {
            // Holders are created and bound by hand, outside any RecyclerView, so each row's text
            // and colour can be read directly.
            YearAdapter.YearViewHolder holder = (YearAdapter.YearViewHolder) adapter.onCreateViewHolder(new FrameLayout(host), 0);
            adapter.onBindViewHolder(holder, position);
            years[position] = holder.yearText;
            // Position p shows the year thisYear-2+p.
            assertEquals(String.valueOf(thisYear - 2 + position), years[position].getText().toString());
        }
        // thisYear-2 is an ordinary year, thisYear-1 is the selected one, and thisYear is today's.
        assertEquals(Color.BLACK, years[0].getCurrentTextColor());
        assertEquals(Color.WHITE, years[1].getCurrentTextColor());
        assertEquals(Color.RED, years[2].getCurrentTextColor());

        RecyclerView list = new RecyclerView(host);
        SmoothCalendarLayoutManager layout = new SmoothCalendarLayoutManager(host, RecyclerView.VERTICAL, false);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        // Only 60 pixels tall, so the last year starts out of view and has to be scrolled to.
        host.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        ShadowLooper.idleMainLooper();
        list.smoothScrollToPosition(3);
        // SmoothCalendarLayoutManager animates the jump rather than snapping to it.
        assertTrue(layout.isSmoothScrolling());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds of clock let the scroll finish with the last year in view.
        assertEquals(3, layout.findLastVisibleItemPosition());

        years[1].performClick();   // December kept
        // A compareTo result of 0 means the same month of the same year.
        assertEquals(0, calendar.currentMonth.compareTo(month(thisYear - 1, Calendar.DECEMBER)));
        // Picking a year returns the calendar to day mode.
        assertEquals(MaterialCalendar.CalendarSelector.DAY, calendar.selectionMode);
        years[3].performClick();   // December of the last year is past October: clamped
        assertEquals(0, calendar.currentMonth.compareTo(month(thisYear + 1, Calendar.OCTOBER)));
        calendar.setCurrentMonth(month(thisYear, Calendar.JANUARY));
        years[0].performClick();   // January of the first year is before March: clamped
        assertEquals(0, calendar.currentMonth.compareTo(month(thisYear - 2, Calendar.MARCH)));
    }

    @Test
    public void elevationOverlayParamsReadTheThemes() {
        Activity host = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Dark theme: overlay on, a white overlay colour, and a density taken from the display
        // metrics.
        ElevationOverlayParams dark = new ElevationOverlayParams(new ContextThemeWrapper(host, R.style.DarkTheme));
        assertTrue(dark.elevationOverlayEnabled);
        assertEquals(Color.WHITE, dark.elevationOverlayColor);
        assertEquals(0xFF121212, dark.surfaceColor);
        assertEquals(host.getResources().getDisplayMetrics().density, dark.density, 0f);

        // Light theme: overlay off and a white surface.
        ElevationOverlayParams light = new ElevationOverlayParams(new ContextThemeWrapper(host, R.style.LightTheme));
        assertFalse(light.elevationOverlayEnabled);
        assertEquals(Color.WHITE, light.surfaceColor);
    }
}
