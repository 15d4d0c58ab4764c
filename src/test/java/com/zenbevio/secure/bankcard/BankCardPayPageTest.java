package com.zenbevio.secure.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.talnono.app.Backend;
import com.talnono.znm.lianlianpay.utils.BaseHelper;
import com.talnono.znm.lianlianpay.utils.MobileSecurePayer;
import com.talnono.znm.lianlianpay.utils.PayOrder;
import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.layout.Constants;
import com.zenbevio.secure.util.PayInfoHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The bank-card pay page: the card number as the user types it, grouped by four digits, with the
 * page still answering and the bank looked up once ten digits are in.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardPayPageTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void typedCardNumberIsGroupedByFourAndLooksUpTheBank() {
        // the pay server is read once, when the pay module first sends
        System.setProperty("secure.pay.server", System.getProperty("znm.server").replaceAll("/$", ""));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayOrder order = new PayOrder();
        order.no_order = "N100";
        order.money_order = "120.50";
        order.oid_partner = "2019";
        assertTrue(new MobileSecurePayer().payNewAuth(BaseHelper.toJSONString(order), new Handler(Looper.getMainLooper()), 7, from, true));
        // The started proxy intent carries the key under which this flow's pay info is held.
        Intent proxy = shadowOf(from).getNextStartedActivity();
        String key = proxy.getStringExtra(BaseActivity.EXTRA_PAY_INFO_KEY);
        // The main page needs the basic info; setting it by hand lets the test open that page
        // directly.
        PayInfoHolder.get(key).setBasicInfo(new BasicInfo());
        // what the pay proxy opens once the basic info is in: the main pay page of the same flow
        Intent main = new Intent(from, BaseActivity.class).putExtra(BaseActivity.EXTRA_PROXY, "PayMain")
                .putExtra(BaseActivity.EXTRA_PAY_INFO_KEY, key);
        Activity page = Robolectric.buildActivity(BaseActivity.class, main).setup().get();
        EditText cardNo = page.findViewById(Constants.ViewIds.CARD_NO_EDIT);
        // Digits are appended one at a time, as typing would, so the grouping runs on every
        // keystroke.
        for (char digit : "6222020212".toCharArray()) {
            cardNo.getText().append(digit);
        }
        // Runs the work queued on the main looper, including the bank lookup, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Ten digits give two full groups and a group of two, with no trailing blank.
        assertEquals("6222 0202 12", cardNo.getText().toString());
        assertNotNull(backend.request("paysdk/cardnocheck.htm"));
        System.clearProperty("secure.pay.server");
    }
}
