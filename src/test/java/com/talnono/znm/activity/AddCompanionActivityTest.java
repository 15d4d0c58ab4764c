/*
 * Checks that an invite sent from AddCompanionActivity carries its order. The test calls the enter
 * helper from a plain activity with order id 66 and a companion. It then builds the screen from
 * the intent that enter started, types a new phone number and taps save. The
 * triporder/sendInviteMsg query must contain order_id=66.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.CompanionBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Inviting a travel companion to an order by phone number. */
@RunWith(RobolectricTestRunner.class)
public class AddCompanionActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theInviteNamesTheOrder() throws Exception {
        backend.answer("triporder/sendInviteMsg", "{\"code\":1,\"msg\":\"\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AddCompanionActivity.enter(from, "66", new CompanionBean.CompanionItemBean("3", "李雷", "13800138001", "1"));
        // Building from the caught intent gives the screen the same extras that enter put on it.
        Activity screen = Robolectric.buildActivity(AddCompanionActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.companion_contact_way_edit)).setText("13800138002");
        screen.findViewById(R.id.save_text).performClick();
        String query = backend.request("triporder/sendInviteMsg").query;
        assertTrue(query, query.contains("order_id=66"));
    }
}
