/*
 * Starts the companion editor through its enter method with order id 66 and one companion, and
 * builds the screen from the intent that call started. It then taps save and checks that the
 * request body holds order_id=66.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.CompanionBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.URLDecoder;

/** Changing a travel companion of an order. */
@RunWith(RobolectricTestRunner.class)
public class EditCompanionActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theChangeIsSentForTheOrder() throws Exception {
        backend.answer("together/storefororder", "{\"code\":1,\"msg\":\"保存成功\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EditCompanionActivity.enter(from, "66", new CompanionBean.CompanionItemBean("3", "李雷", "13800138001", "1"));
        Activity screen = Robolectric.buildActivity(EditCompanionActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.save_text).performClick();
        // The body is URL-decoded as UTF-8 before the substring check, so the match does not
        // depend on how the body was escaped.
        String sent = URLDecoder.decode(backend.request("together/storefororder").body, "UTF-8");
        assertTrue(sent, sent.contains("order_id=66"));
    }
}
