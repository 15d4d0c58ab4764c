/*
 * Checks the newer member screen. It is fed a level reply holding two vouchers, and the test
 * checks they are drawn in the voucher layout. It then presses the first claim button and checks
 * that the pickup request carries the right voucher. After the page reloads, it counts the rows to
 * see that the claimed voucher is shown once, and that the last two rows meet edge to edge.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new member page: the level's vouchers, each with a button to claim it. */
@RunWith(RobolectricTestRunner.class)
public class VipNewDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void memberClaimsAVoucher() throws Exception {
        // Two vouchers, index 3 with pickup_status 1 and index 4 with pickup_status 3; their
        // etime_day values become the validity text.
        backend.answer("userLv/getbyuser", "{\"code\":1,\"data\":{\"lv_id\":\"2\",\"lv_info\":{\"name\":\"金喵会员\","
                + "\"lv_start\":\"1700000000\",\"lv_end\":\"1730000000\"},\"voucher_list\":["
                + "{\"index\":\"3\",\"title\":\"定制代金券\",\"sub_title\":\"满1000可用\",\"price\":\"100\",\"etime_day\":\"30\",\"pickup_status\":\"1\"},"
                + "{\"index\":\"4\",\"title\":\"预订代金券\",\"sub_title\":\"满500可用\",\"price\":\"50\",\"etime_day\":\"60\",\"pickup_status\":\"3\"}]}}");
        // Both replies are scripted before the screen opens, so the claim and the reload that
        // follows it are both answered.
        backend.answer("userLv/pickupVoucher", "{\"code\":1}");
        Activity vip = Robolectric.buildActivity(VipNewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipNewDetailActivity.class)).setup().get();
        backend.request("userLv/getbyuser");
        Backend.settle();
        View vouchers = vip.findViewById(R.id.voucher_layout);
        assertTrue(StartTest.shows(vouchers, "定制代金券"));
        assertTrue(StartTest.shows(vouchers, "有效期60天"));
        // findViewById returns the first receive_text in the tree; the claim below must name index
        // 3, the first voucher.
        vip.findViewById(R.id.receive_text).performClick();
        BackendStandIn.Request claim = backend.request("userLv/pickupVoucher");
        assertTrue(claim.body, claim.body.contains("index=3"));
        // the page reloads: the vouchers stand one under another, each once
        Backend.settle();
        ViewGroup list = (ViewGroup) vouchers;
        // Counts rows that show the first voucher's title. Rows added by the reload on top of the
        // old ones would bring the count to 2.
        int claimable = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            claimable += StartTest.shows(list.getChildAt(i), "定制代金券") ? 1 : 0;
        }
        assertEquals(1, claimable);
        // The bottom of the second-to-last row must equal the top of the last, so nothing lies
        // between them or overlaps them.
        assertEquals(list.getChildAt(list.getChildCount() - 2).getBottom(), list.getChildAt(list.getChildCount() - 1).getTop());
    }
}
