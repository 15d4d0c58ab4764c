/*
 * Drives the payment screen along three paths: a priced goods order paid by Alipay, a zero-price
 * order sent to the free-pay endpoint, and a guide-book order paid through its own endpoint. Each
 * test registers canned server answers, opens the screen and taps pay. It then inspects the
 * recorded request's method, query or form body before waiting for the screen to react. Outcomes
 * are read from the latest toast, from whether the screen is finishing, and, for Alipay, from a
 * counter of ReservePayFinishEvent posts on the shared EventBus.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.bean.EventBusModel;

import io.rong.eventbus.EventBus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing how to pay an order and what the app does with the payment's answer. */
@RunWith(RobolectricTestRunner.class)
public class SelectPayActivityTest {

    @Rule
    public Backend backend = new Backend();

    /** Counts the events the pay screen posts to the rest of the app. */
    public static class Events {
        /**
         * Stays zero until the screen posts a finished-payment event, then rises by one per event.
         */
        int reserveFinished;

        /**
         * The method must stay public and named onEvent with this parameter type, because the bus
         * matches handlers by name and event type.
         */
        public void onEvent(EventBusModel.ReservePayFinishEvent event) {
            reserveFinished++;
        }
    }

    private final Events events = new Events();

    /**
     * The guard is needed because only the Alipay test registers the counter. Resetting PayTask's
     * static next status keeps a "9000" set in one test from carrying into another.
     */
    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().unregister(events);
        }
        PayTask.setNextResultStatus(null);
    }

    /**
     * Builds the intent the screen reads: order id 31, order number N31, goods ids "5,6" and the
     * given total. setup() drives the activity through resume, so the payinfo request has already
     * been sent when this returns.
     */
    private Activity open(int flowId, String totalPrice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPayActivity.class)
                .putExtra("flowId", flowId).putExtra("orderId", "31").putExtra("orderNo", "N31")
                .putExtra("goodsId", "5,6").putExtra("totalPrice", totalPrice);
        return Robolectric.buildActivity(SelectPayActivity.class, intent).setup().get();
    }

    /**
     * Returns null when no toast has been shown since the last ShadowToast.reset, which lets
     * waitFor treat any toast as the screen's answer. The text is read through the toast's view,
     * which must be a TextView.
     */
    static String lastToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }

    /**
     * Settles up to 50 times and stops early once the activity is finishing or any toast exists.
     * Each retry resets toasts first, so a stale toast cannot end the wait at once.
     */
    private static void waitFor(Activity activity) {
        for (int i = 0; i < 50 && !activity.isFinishing() && lastToast() == null; i++) {
            Backend.settle();
        }
    }

    @Test
    public void alipayPaysTheSignedOrderAndClosesOnlyWhenAlipayAnswersPaid() throws Exception {
        EventBus.getDefault().register(events);
        // requestStr is the signed order the screen hands to PayTask. The check after payment
        // compares PayTask.lastOrder with this exact string.
        backend.answer("pay/bookingOrder", "{\"code\":1,\"data\":{\"requestStr\":\"app_id=9&sign=abc\","
                + "\"out_trade_no\":\"T1\"}}");
        backend.answer("userapi/payinfo", "{\"code\":1,\"data\":{\"discount\":{\"title\":\"旅忆基金\","
                + "\"price\":\"-20.00\"}}}");
        Activity pay = open(SelectPayActivity.FLOW_GOODS, "120.50");
        BackendStandIn.Request info = backend.request("userapi/payinfo");
        // For a goods order the payinfo query is expected to start with order_type=2, followed by
        // the total and order id from the intent extras.
        assertTrue(info.query, info.query.startsWith("order_type=2&total_price=120.50&order_id=31"));
        assertEquals("¥120.50", ((TextView) pay.findViewById(R.id.pay_price_text)).getText().toString());
        TextView discount = pay.findViewById(R.id.pay_discount_text);
        assertEquals(View.VISIBLE, discount.getVisibility());
        // The discount line joins the answer's title and price with a single space.
        assertEquals("旅忆基金 -20.00", discount.getText().toString());

        pay.findViewById(R.id.alipay_layout).performClick();
        // The two check icons act as one choice, so selecting Alipay must leave WeChat unselected.
        assertTrue(pay.findViewById(R.id.alipay_check_icon).isSelected());
        assertFalse(pay.findViewById(R.id.wechat_check_icon).isSelected());
        pay.findViewById(R.id.pay_text).performClick();
        BackendStandIn.Request sent = backend.request("pay/bookingOrder");
        assertEquals("POST", sent.method);
        // Alipay is sent as pay_type=2, while the guide-book test shows WeChat as pay_type=1.
        // goods_ids is form-encoded, so "5,6" appears as 5%2C6.
        assertTrue(sent.body, sent.body.contains("pay_type=2"));
        assertTrue(sent.body, sent.body.contains("order_id=31"));
        assertTrue(sent.body, sent.body.contains("goods_ids=5%2C6"));
        waitFor(pay);
        // Alipay's stand-in answers unpaid: the screen stays for another try.
        assertEquals("app_id=9&sign=abc", PayTask.lastOrder);
        assertEquals("支付失败", lastToast());
        assertFalse(pay.isFinishing());
        assertEquals(0, events.reserveFinished);

        // Clearing the failure toast is what makes waitFor wait for the second attempt instead of
        // returning at once.
        ShadowToast.reset();
        // With status "9000" the screen treats the payment as made: it toasts success, finishes,
        // and posts exactly one ReservePayFinishEvent.
        PayTask.setNextResultStatus("9000");
        pay.findViewById(R.id.pay_text).performClick();
        waitFor(pay);
        assertEquals("支付成功", lastToast());
        assertTrue(pay.isFinishing());
        assertEquals(1, events.reserveFinished);
    }

    @Test
    public void zeroPriceGoesToTheFreePayPathAndShowsTheServersRefusal() throws Exception {
        backend.answer("booking/freePay", "{\"code\":0,\"msg\":\"库存不足\"}");
        Activity pay = open(SelectPayActivity.FLOW_GOODS, "0.00");
        pay.findViewById(R.id.pay_text).performClick();
        BackendStandIn.Request sent = backend.request("booking/freePay");
        // A total of 0.00 routes the order to booking/freePay. No pay/bookingOrder request is sent
        // at all, as the null check below confirms.
        assertTrue(sent.body, sent.body.contains("total_price=0.00"));
        waitFor(pay);
        // A code 0 answer shows its msg as the toast and leaves the screen open for another try.
        assertEquals("库存不足", lastToast());
        assertFalse(pay.isFinishing());
        assertNull(backend.request("pay/bookingOrder"));

        // A code 1 answer with no msg is enough for the screen to finish.
        backend.answer("booking/freePay", "{\"code\":1}");
        ShadowToast.reset();
        pay.findViewById(R.id.pay_text).performClick();
        waitFor(pay);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void guideBookIsPaidThroughItsOwnPathAndAFailedOrderIsReported() throws Exception {
        backend.answer("pay/znmBook", "{\"code\":0,\"msg\":\"订单已失效\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // enter builds the guide-book intent from an order number and a price, and the test
        // replays that intent rather than writing the extras by hand.
        SelectPayActivity.enter(from, "B77", "39.90");
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        Activity pay = Robolectric.buildActivity(SelectPayActivity.class, intent).setup().get();
        // WeChat is preselected here, so tapping pay without choosing sends pay_type=1.
        assertTrue(pay.findViewById(R.id.wechat_check_icon).isSelected());
        pay.findViewById(R.id.pay_text).performClick();
        BackendStandIn.Request sent = backend.request("pay/znmBook");
        assertTrue(sent.body, sent.body.contains("order_no=B77"));
        assertTrue(sent.body, sent.body.contains("pay_type=1"));
        waitFor(pay);
        assertEquals("订单已失效", lastToast());
        assertFalse(pay.isFinishing());
    }
}
