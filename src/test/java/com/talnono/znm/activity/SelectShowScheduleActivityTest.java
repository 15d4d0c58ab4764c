/*
 * Registers the test itself on the EventBus and opens the trip picker with two trips passed as an
 * intent extra. It then toggles rows with item clicks and presses confirm twice. First no trip is
 * chosen and the screen refuses with a toast. Then one trip is chosen, and the screen finishes and
 * posts the whole list with each row's isSelected flag.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.bean.ScheduleDaliysBean;

import io.rong.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Choosing which trips the schedule shows: toggling rows and confirming only with a choice. */
@RunWith(RobolectricTestRunner.class)
public class SelectShowScheduleActivityTest {

    /**
     * Holds the list the screen posts on confirm. It stays null while confirm is refused.
     */
    private ArrayList<ScheduleDaliysBean.SchduleRouteList> posted;

    /**
     * The bus reaches this method through its public onEvent name and list parameter. Nothing
     * calls it directly, hence the suppression.
     */
    @SuppressWarnings("unused")
    public void onEvent(ArrayList<ScheduleDaliysBean.SchduleRouteList> list) {
        posted = list;
    }

    /**
     * Unregistering after the test stops this instance from receiving lists that later tests post.
     */
    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the title and price are set, and every other field keeps its default.
     */
    private static ScheduleDaliysBean.SchduleRouteList trip(String title) {
        ScheduleDaliysBean.SchduleRouteList trip = new ScheduleDaliysBean.SchduleRouteList();
        trip.route_title = title;
        trip.route_price = "5000";
        return trip;
    }

    @Test
    public void confirmNeedsAChosenTripAndSendsTheChoiceBack() {
        EventBus.getDefault().register(this);
        ArrayList<ScheduleDaliysBean.SchduleRouteList> trips = new ArrayList<>();
        trips.add(trip("关西七日"));
        trips.add(trip("冰岛环岛"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectShowScheduleActivity.class)
                .putExtra("scheduleList", trips);
        Activity select = Robolectric.buildActivity(SelectShowScheduleActivity.class, intent).setup().get();
        ListView list = select.findViewById(R.id.lv);
        assertTrue(StartTest.shows(select.getWindow().getDecorView(), "关西七日"));

        // After these two clicks no trip is chosen, so the rows start out chosen and each click
        // toggles one. Confirm then refuses with a toast.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        select.findViewById(R.id.rightTv).performClick();
        assertEquals("请选择需要显示的路线", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(select.isFinishing());
        assertNull(posted);

        // Clicking the second row again chooses it alone. The posted list then has row 0
        // unselected and row 1 selected.
        shadowOf(list).performItemClick(1);
        select.findViewById(R.id.rightTv).performClick();
        assertTrue(select.isFinishing());
        assertFalse(posted.get(0).isSelected);
        assertTrue(posted.get(1).isSelected);
    }
}
