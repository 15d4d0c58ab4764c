package com.talnono.znm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.OrderDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A travel order's detail: its routes, its fellow travellers and the actions its status offers. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private FragmentActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_id", orderId);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aPendingOrderWithNoRoutesYetStillShowsItsDetail() throws Exception {
        backend.answer("tripapi/order", "{\"code\":1,\"data\":{\"status\":\"3\",\"status_text\":\"待预订\","
                + "\"day_num\":\"5\",\"route_list\":[]}}");
        FragmentActivity detail = open("21");
        assertNotNull(backend.request("tripapi/order"));
        Backend.settle();
        assertEquals("待预订", ((TextView) detail.findViewById(R.id.tv_status_text)).getText().toString());
    }
}
