/*
 * Loads the trip fund list for page one, then checks the total, each record's title, both
 * record-type labels and the hidden empty layout. A second case answers with an empty list and
 * expects the empty message instead of any record.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trip fund: the total and the income and spending records the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class TravelFundActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsTheTotalAndEachRecordAsIncomeOrSpending() throws Exception {
        // The total of 120 is independent of the records. Type 1 is expected to show as 收入 and
        // type 2 as 支出.
        backend.answer("userTripfund/list", "{\"code\":1,\"data\":{\"total\":\"120\",\"list\":["
                + "{\"title\":\"完善资料奖励\",\"money\":\"150\",\"type\":\"1\",\"create_time\":\"1767225600\"},"
                + "{\"title\":\"订单抵扣\",\"money\":\"30\",\"type\":\"2\",\"create_time\":\"1767312000\"}]}}");
        Activity screen = Robolectric.buildActivity(TravelFundActivity.class).setup().get();
        // Paging starts at page=1, which is the first field of the query.
        assertTrue(backend.request("userTripfund/list").query.startsWith("page=1"));
        Backend.settle();
        View root = screen.getWindow().getDecorView();
        assertTrue(((TextView) screen.findViewById(R.id.travel_fund_text)).getText().toString().contains("120"));
        assertTrue(StartTest.shows(root, "完善资料奖励"));
        assertTrue(StartTest.shows(root, "订单抵扣"));
        assertTrue(StartTest.shows(root, "收入"));
        assertTrue(StartTest.shows(root, "支出"));
        // While records exist, the empty layout stays GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void withNoRecordsSaysSo() throws Exception {
        // An empty list must show "暂无旅行基金记录" and no income label.
        backend.answer("userTripfund/list", "{\"code\":1,\"data\":{\"total\":\"0\",\"list\":[]}}");
        Activity screen = Robolectric.buildActivity(TravelFundActivity.class).setup().get();
        assertNotNull(backend.request("userTripfund/list"));
        Backend.settle();
        assertTrue(StartTest.shows(screen.getWindow().getDecorView(), "暂无旅行基金记录"));
        assertFalse(StartTest.shows(screen.getWindow().getDecorView(), "收入"));
    }
}
