/*
 * Opens the voucher list against scripted replies and checks what is drawn. Usable entries appear
 * with their subtitles, the entry with state 1 does not, and an empty data array brings up the
 * no-vouchers notice.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's vouchers, as the server lists them. */
@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void listsTheUsableVouchersAndKeepsSpentOnesOutOfTheList() throws Exception {
        // V1 has state 0 and V2 has state 1; only V1's title and subtitle may appear on screen.
        backend.answer("userapi/voucherList", "{\"code\":1,\"data\":["
                + "{\"voucher_num\":\"V1\",\"title\":\"新人立减券\",\"sub_title\":\"满500可用\",\"value\":\"50\",\"state\":\"0\","
                + "\"order_type\":\"all\",\"start_date\":\"2026-01-01\",\"end_date\":\"2026-12-31\"},"
                + "{\"voucher_num\":\"V2\",\"title\":\"已用掉的券\",\"value\":\"20\",\"state\":\"1\"}]}");
        Activity screen = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        // The first load must ask for page 1, placed first in the query.
        assertTrue(backend.request("userapi/voucherList").query.startsWith("page=1"));
        Backend.settle();
        View root = screen.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "新人立减券"));
        assertTrue(StartTest.shows(root, "满500可用"));
        assertFalse(StartTest.shows(root, "已用掉的券"));
    }

    @Test
    public void saysSoWhenThereAreNoVouchers() throws Exception {
        backend.answer("userapi/voucherList", "{\"code\":1,\"data\":[]}");
        Activity screen = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        // Only checks that the list was requested; the request's fields do not matter here.
        assertNotNull(backend.request("userapi/voucherList"));
        Backend.settle();
        // An empty data array must show the no-vouchers text and no voucher entry.
        assertTrue(StartTest.shows(screen.getWindow().getDecorView(), "暂无代金券"));
        assertFalse(StartTest.shows(screen.getWindow().getDecorView(), "新人立减券"));
    }
}
