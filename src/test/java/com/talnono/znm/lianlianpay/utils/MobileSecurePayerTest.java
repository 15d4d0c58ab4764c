/*
 * Checks payNewAuth on MobileSecurePayer. An order string that is not the expected JSON is refused
 * without starting anything. A JSON order built from PayOrder starts the pay module's
 * BaseActivity, which finds its PayInfo in PayInfoHolder by a key passed in the intent. Results
 * are reported by setting a PayResult on that PayInfo, and only the first one reaches the caller's
 * Handler, as a message whose what is the request code passed in.
 */
package com.talnono.znm.lianlianpay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.util.PayInfoHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Handing a signed order to the bank-card pay module and getting its one result back. */
@RunWith(RobolectricTestRunner.class)
public class MobileSecurePayerTest {

    @Test
    public void signedOrderStartsTheModuleAndItsFirstResultReachesTheCaller() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns.
                results.add(Message.obtain(msg));
            }
        };
        MobileSecurePayer payer = new MobileSecurePayer();
        // An XML-like string is rejected: payNewAuth returns false and no activity is started.
        assertFalse(payer.payNewAuth("<order/>", handler, 7, from, true));
        assertNull(shadowOf(from).getNextStartedActivity());

        PayOrder order = new PayOrder();
        order.no_order = "N100";
        order.money_order = "120.50";
        order.acct_name = "李雷";
        order.id_no = "11010519491231002X";
        order.oid_partner = "2019";
        // Serialised with BaseHelper.toJSONString, the form payNewAuth accepts; the last argument
        // true turns up as isTestMode in the request.
        assertTrue(payer.payNewAuth(BaseHelper.toJSONString(order), handler, 7, from, true));
        Intent start = shadowOf(from).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), start.getComponent().getClassName());
        // The module is started under a proxy name and receives only a key, which it uses to fetch
        // the PayInfo from PayInfoHolder.
        assertEquals("PayProxy", start.getStringExtra(BaseActivity.EXTRA_PROXY));
        PayInfo info = PayInfoHolder.get(start.getStringExtra(BaseActivity.EXTRA_PAY_INFO_KEY));
        PayRequest request = info.getPayRequest();
        // pay_product comes out as 1 for this auth call even though the order never set it.
        assertEquals("1", request.pay_product);
        assertTrue(request.isTestMode);
        assertEquals("N100", request.no_order);
        assertEquals("120.50", request.money_order);
        assertEquals("李雷", request.acct_name);

        // Two results in a row: the Handler must get only the first (1007), and the PayInfo also
        // keeps 1007, so the second is dropped.
        info.setPayResult(new PayResult("{'ret_code':'1007','ret_msg':'no card'}"));
        info.setPayResult(new PayResult("{'ret_code':'0000','ret_msg':'ok'}"));
        // The Handler runs on the main looper, so it must be idled before the results are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(7, results.get(0).what);
        // The message obj carries the result as a JSON string.
        assertEquals("1007", BaseHelper.string2JSON((String) results.get(0).obj).optString("ret_code"));
        assertEquals("1007", info.getPayResult().getRet_code());
        assertTrue(info.isAuthPayType());
    }
}
