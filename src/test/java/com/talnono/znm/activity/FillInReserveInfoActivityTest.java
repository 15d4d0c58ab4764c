/*
 * Drives the booking form end to end with canned backend answers. One checked route goods row that
 * needs guest info opens the form, and tapping that row leads to the common-passenger list. From
 * there a new passenger is added and saved. The test then checks that the saved traveller is shown
 * back on the form's row and that it goes out as the card list entry of the saveorder body.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.advisory.activity.EditAdvisoryActivityTest;
import com.talnono.znm.bean.GoodsBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;

/** Filling in a booking: a traveller for each goods row, the contact, then the order. */
@RunWith(RobolectricTestRunner.class)
public class FillInReserveInfoActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theTravellerAddedForARowGoesWithTheOrder() throws Exception {
        // The contact answer is queued before the form is launched, because the form is built and
        // set up before the first settle runs.
        backend.answer("userapi/getReceiver", "{\"code\":1,\"data\":{\"contact_name\":\"林小舟\","
                + "\"contact_phone\":\"13800138000\",\"contact_email\":\"lin@example.com\"}}");
        // The goods is parsed with Gson from JSON, so the fields are set by their wire names.
        // need_guest_info and isChecked mark it as a chosen row that asks for a traveller.
        GoodsBean.RouteGoodsBean goods = new Gson().fromJson("{\"booking_goods_id\":\"bg1\",\"goods_name\":\"岚山小火车\","
                + "\"goods_type\":\"2\",\"need_guest_info\":\"1\",\"booking_status\":\"1\",\"goods_num\":\"1\","
                + "\"goods_price\":\"30\",\"total_price\":\"30\",\"isChecked\":true}", GoodsBean.RouteGoodsBean.class);
        ArrayList<GoodsBean.RouteGoodsBean> goodsList = new ArrayList<>();
        goodsList.add(goods);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FillInReserveInfoActivity.enter(from, "o9", goodsList);
        // The intent that enter started is taken from the launcher's shadow, so the form gets
        // exactly the extras enter wrote.
        Activity fillIn = Robolectric.buildActivity(FillInReserveInfoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Backend.settle();

        ViewGroup rows = fillIn.findViewById(R.id.passenger_layout);
        // Tapping the first row opens the passenger list. Its answer is queued before that screen
        // is set up, which is when it loads.
        rows.getChildAt(0).performClick();
        backend.answer("userapi/mypassenger", "{\"code\":1,\"data\":[]}");
        Activity passengers = Robolectric.buildActivity(CommonPassengerActivity.class,
                shadowOf(fillIn).getNextStartedActivity()).setup().get();
        Backend.settle();
        passengers.findViewById(R.id.add_passenger_layout).performClick();
        // The add button's intent is captured first. The card types and the addPassenger answer
        // are then queued before the edit screen is set up and saved.
        Intent add = shadowOf(passengers).getNextStartedActivity();
        backend.answer("userapi/cardList", "{\"code\":1,\"data\":[{\"cate_id\":\"1\",\"value\":\"身份证\"}]}");
        backend.answer("userapi/addPassenger", "{\"code\":1,\"data\":{\"trip_passenger_id\":\"5\"}}");
        Activity edit = Robolectric.buildActivity(EditPassengerActivity.class, add).setup().get();
        Backend.settle();
        ((EditText) edit.findViewById(R.id.name_edit)).setText("王小明");
        ((EditText) edit.findViewById(R.id.last_name_edit)).setText("WANG");
        ((EditText) edit.findViewById(R.id.first_name_edit)).setText("XIAOMING");
        EditAdvisoryActivityTest.find(edit.getWindow().getDecorView(), "保存").performClick();
        // Looking up the addPassenger request before settling ties the check to the save having
        // been sent. Its answer carries trip_passenger_id 5, which must come back as passenger_id
        // in the order.
        backend.request("userapi/addPassenger");
        Backend.settle();
        assertTrue(StartTest.shows(rows, "王小明"));

        backend.answer("booking/saveorder", "{\"code\":1,\"data\":{\"booking_order_id\":\"b7\",\"order_no\":\"n7\"}}");
        fillIn.findViewById(R.id.submit_text).performClick();
        // The body is URL-decoded so the JSON card list can be matched as text. passenger_id 5
        // comes from the addPassenger answer, and name_cn is the name typed on the edit screen.
        String sent = URLDecoder.decode(backend.request("booking/saveorder").body, "UTF-8");
        assertTrue(sent, sent.contains("\"card_list\":[{\"passenger_id\":\"5\",\"name_cn\":\"王小明\""));
    }
}
