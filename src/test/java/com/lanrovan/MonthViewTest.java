/*
 * A Robolectric test that builds a CalendarPickerView on a plain activity and inits it from now to
 * two months ahead with the false flag. It lets the main looper run so the month pages get laid
 * out. It then takes the first child month page and counts its clickable CalendarCellView cells,
 * expecting none.
 */
package com.lanrovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The month pages of a calendar that only shows dates. */
@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

    @Test
    public void daysOfAShowOnlyCalendarTakeNoClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarPickerView calendar = new CalendarPickerView(activity, null);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 2);
        calendar.init(new Date(), end.getTime(), false, null);
        activity.setContentView(calendar);
        // Idling the main looper runs the work posted by init and setContentView before the test
        // reads the calendar's children.
        shadowOf(Looper.getMainLooper()).idle();

        MonthView month = (MonthView) calendar.getChildAt(0);
        assertEquals(0, countClickableCells(month));
    }

    /**
     * Counts by depth-first recursion. A CalendarCellView is counted as a leaf and its own
     * children are not visited; any other non-group view counts zero.
     */
    private static int countClickableCells(View view) {
        if (view instanceof CalendarCellView) {
            return view.isClickable() ? 1 : 0;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countClickableCells(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
