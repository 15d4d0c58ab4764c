package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "me" tab's route design orders: an unpaid order shows its pay button and its deadline. */
@RunWith(RobolectricTestRunner.class)
public class CustomOrderListActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void unpaidOrderShowsPayButtonAndDeadline() throws Exception {
        // o1 carries real_need_pay and sys_status_time, which the pay button and deadline are
        // shown for. o2 has neither and only has to list by its title.
        backend.answer("tripapi/orderList", "{\"code\":1,\"data\":["
                + "{\"order_id\":\"o1\",\"order_title\":\"冰岛,挪威\",\"order_status\":\"1\",\"child_status\":\"0\","
                + "\"order_type\":\"1\",\"real_need_pay\":\"300\",\"sys_status_time\":\"1714492800\","
                + "\"designer\":{\"designer_name\":\"林小舟\"},\"goods_list\":[{\"goods_id\":\"g1\"}]},"
                + "{\"order_id\":\"o2\",\"order_title\":\"京都\",\"order_status\":\"0\",\"child_status\":\"0\",\"order_type\":\"1\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomOrderListActivity.class).putExtra("type", "2");
        Activity list = Robolectric.buildActivity(CustomOrderListActivity.class, intent).setup().get();
        backend.request("tripapi/orderList");
        Backend.settle();
        View root = list.getWindow().getDecorView();
        // The comma in order_title is drawn as 、, so 冰岛,挪威 becomes 冰岛、挪威.
        assertTrue(StartTest.shows(root, "冰岛、挪威"));
        assertTrue(StartTest.shows(root, "京都"));
        assertTrue(StartTest.shows(root, "立即支付"));
        TextView deadline = list.findViewById(R.id.expired_time_text);
        // Visibility is checked on the parent, since a visible TextView inside a hidden container
        // still would not show.
        assertEquals(View.VISIBLE, ((View) deadline.getParent()).getVisibility());
        // Only the lead-in is asserted. The drawn text is passed as the failure message so a
        // mismatch shows what appeared.
        assertTrue(deadline.getText().toString(), deadline.getText().toString().startsWith("订单将在"));
    }
}
