/*
 * Drives the payment flow as far as the pattern lock page and checks that tapping its
 * forgot-pattern view opens a page that stays open and shows an empty card hint. The test uses
 * only BasicInfo data with no card details.
 */
package com.zenbevio.secure.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.talnono.znm.lianlianpay.utils.BaseHelper;
import com.talnono.znm.lianlianpay.utils.MobileSecurePayer;
import com.talnono.znm.lianlianpay.utils.PayOrder;
import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.res.Constants2;
import com.zenbevio.secure.util.PayInfoHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SMS check page the pattern page opens when the user forgot the pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeActivityTest {

    @Test
    public void forgottenPatternOpensTheSmsPageForAUserWithoutBoundCards() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayOrder order = new PayOrder();
        order.no_order = "N100";
        order.money_order = "120.50";
        order.oid_partner = "2019";
        assertTrue(new MobileSecurePayer().payNewAuth(BaseHelper.toJSONString(order), new Handler(Looper.getMainLooper()), 7, from, true));
        // The started page got this pay info key, and the later pages read the same PayInfoHolder
        // entry through it. That entry is where the empty BasicInfo below takes effect.
        String key = shadowOf(from).getNextStartedActivity().getStringExtra(BaseActivity.EXTRA_PAY_INFO_KEY);
        // the user has bound no card yet
        PayInfoHolder.get(key).setBasicInfo(new BasicInfo());
        Intent lock = new Intent(from, BaseActivity.class).putExtra(BaseActivity.EXTRA_PROXY, "PatternLock")
                .putExtra(BaseActivity.EXTRA_PAY_INFO_KEY, key).putExtra("SIGNCODE_EXTRA_ACTION", "VERIFY");
        Activity lockPage = Robolectric.buildActivity(BaseActivity.class, lock).setup().get();
        lockPage.findViewById(Constants2.ViewIds.forgotPattern).performClick();

        // Robolectric only records the intent that the click started, so that intent is built into
        // a new BaseActivity here to get the next page.
        Activity smsPage = Robolectric.buildActivity(BaseActivity.class, shadowOf(lockPage).getNextStartedActivity()).setup().get();
        assertFalse(smsPage.isFinishing());
        // The empty BasicInfo set above is the only card data given, so the hint must come out as
        // an empty string.
        assertEquals("", ((TextView) smsPage.findViewById(Constants2.ViewIds.smsCardHint)).getText().toString());
    }
}
