/*
 * Opens the booked-good detail for a flight whose booking_ext sets traffic_mode "1" but no segment
 * list. The page must start and still show the good's name.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talnono.znm.bean.GoodsDetailInfoBean;
import com.talnono.znm.bean.ReserveBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A booked good's detail, such as a flight's segments. */
@RunWith(RobolectricTestRunner.class)
public class CommodityStatusDetailActivityTest {

    @Test
    public void aOneWayFlightWithoutSegmentsStillShowsItsDetail() {
        GoodsDetailInfoBean flight = new GoodsDetailInfoBean();
        flight.goods_name = "上海飞东京";
        // Each level down to detail_info is created by hand. Only traffic_mode is set, so the
        // segment data is left at its defaults.
        flight.booking_ext = new ReserveBean.BookingExtBean();
        flight.booking_ext.detail_info = new ReserveBean.DetailInfoBean();
        flight.booking_ext.detail_info.traffic_mode = "1";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // enter records an intent on the starting activity, and the detail page is then built from
        // that intent. The 7 is passed through as given.
        CommodityStatusDetailActivity.enter(from, flight, 7);
        Activity detail = Robolectric.buildActivity(CommodityStatusDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(StartTest.shows(detail.getWindow().getDecorView(), "上海飞东京"));
    }
}
