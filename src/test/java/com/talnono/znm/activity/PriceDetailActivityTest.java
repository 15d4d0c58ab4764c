/*
 * Builds a price list with two finished rows, a design fee of 600 and a voucher of -50 with a
 * description, and opens the breakdown through enter with a total of "550", that is 600 - 50. It
 * checks that the row layout shows the titles, amounts, description and a minus sign, and that the
 * first two rows sit edge to edge.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talnono.app.R;
import com.talnono.znm.bean.OrderDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

/** The designer's price breakdown of an order: one row per price, discounts with a minus. */
@RunWith(RobolectricTestRunner.class)
public class PriceDetailActivityTest {

    /**
     * Makes one PriceDetail row from a title, a price and a description. desc may be null, as in
     * the fee row.
     */
    private static OrderDetailBean.OrderDetailDataBean.PriceDetail price(String title, String price, String desc) {
        OrderDetailBean.OrderDetailDataBean.PriceDetail detail = new OrderDetailBean.OrderDetailDataBean.PriceDetail();
        detail.title = title;
        detail.price = price;
        detail.desc = desc;
        return detail;
    }

    @Test
    public void breakdownShowsEachPrice() {
        OrderDetailBean.OrderDetailDataBean.PriceListBean prices = new OrderDetailBean.OrderDetailDataBean.PriceListBean();
        prices.finished = new ArrayList<>();
        prices.finished.add(price("设计费", "600", null));
        prices.finished.add(price("代金券", "-50", "新用户券"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The breakdown is opened through enter, and the screen is built from the intent it
        // started.
        PriceDetailActivity.enter(from, prices, null, "550", true);
        Activity detail = Robolectric.buildActivity(PriceDetailActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        View rows = detail.findViewById(R.id.customize_price_layout);
        assertTrue(StartTest.shows(rows, "设计费"));
        assertTrue(StartTest.shows(rows, "600"));
        assertTrue(StartTest.shows(rows, "新用户券"));
        assertTrue(StartTest.shows(rows, "-"));
        // the rows stand one under another
        ViewGroup list = (ViewGroup) rows;
        // Row 0's bottom equals row 1's top, so the rows neither leave a gap nor overlap.
        assertEquals(list.getChildAt(0).getBottom(), list.getChildAt(1).getTop());
    }
}
