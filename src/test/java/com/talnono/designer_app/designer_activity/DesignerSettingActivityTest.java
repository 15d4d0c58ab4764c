/*
 * Drives the designer settings screen with an info object whose five flags are all "1". It checks
 * that the opening switch is on, opens the reminders screen from the intent the settings screen
 * itself started, and checks its four switches. It then clicks the opening switch and reads the
 * service request captured by the backend rule.
 */
package com.talnono.designer_app.designer_activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

/** The designer's settings and reminders: switches show what is on, and turning one off is sent. */
@RunWith(RobolectricTestRunner.class)
public class DesignerSettingActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Reads a CheckBox's state by id. The cast fails if the id names another view type, and a
     * missing id gives a null dereference.
     */
    private static boolean checked(Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    @Test
    public void switchesThatAreOnShowOnAndTurningOffSendsIt() throws Exception {
        // Every flag is "1". The asserts below show that "1" checks the first four switches, while
        // no_alert "1" leaves the no-disturb box unchecked.
        DesignerInfoBean.DesignerInfoData info = new Gson().fromJson("{\"route_service\":\"1\",\"new_msg_alert\":\"1\","
                + "\"new_order_alert\":\"1\",\"can_sms\":\"1\",\"no_alert\":\"1\"}", DesignerInfoBean.DesignerInfoData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerSettingActivity.class)
                .putExtra("designerInfo", info);
        Activity settings = Robolectric.buildActivity(DesignerSettingActivity.class, intent).setup().get();
        assertTrue(checked(settings, R.id.opening_check));

        settings.findViewById(R.id.remind_layout).performClick();
        // The reminders screen is built from the exact intent the settings click started, so it
        // sees the extras the settings screen forwarded rather than the test's own.
        Activity reminds = Robolectric.buildActivity(DesignerRemindSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(checked(reminds, R.id.new_msg_notice_check));
        assertTrue(checked(reminds, R.id.message_notice_remind_check));
        assertTrue(checked(reminds, R.id.push_notice_remind_check));
        assertFalse(checked(reminds, R.id.no_disturb_mode_check));

        // The switch starts checked, so this click turns it off and is expected to post
        // designerapi/service.
        settings.findViewById(R.id.opening_check).performClick();
        // The body is URL-encoded form data, so it is decoded before matching. route_service=2 is
        // the value sent for off, against "1" in the input.
        String sent = URLDecoder.decode(backend.request("designerapi/service").body, "UTF-8");
        assertTrue(sent, sent.contains("route_service=2"));
    }
}
