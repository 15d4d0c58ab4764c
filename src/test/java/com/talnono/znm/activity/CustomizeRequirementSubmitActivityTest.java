/*
 * Covers the last step of a custom trip request. One test checks that the designer's name from
 * designerapi/baseInfo shows even though the reply holds no service price. The other signs in,
 * submits a designer change for order 9, confirms in the dialog, and checks that TabMainActivity
 * is started exactly once.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.fragment.MyFragmentTest;
import com.talnono.znm.manager.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The last step of a custom trip request with a chosen designer. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeRequirementSubmitActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void designerWithoutAServicePriceIsShown() throws Exception {
        // The reply carries only realname, with no price fields at all.
        backend.answer("designerapi/baseInfo", "{\"code\":1,\"data\":{\"realname\":\"林一舟\"}}");
        DestinationBean destination = new DestinationBean();
        // Both customize types are 1 and a designer id is set, so the screen requests that
        // designer's base info.
        destination.setItemCustomizeType(1);
        destination.setCustomizeType(1);
        destination.designer_id = "7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizeRequirementSubmitActivity.class)
                .putExtra("destinationBean", destination);
        Activity screen = Robolectric.buildActivity(CustomizeRequirementSubmitActivity.class, intent).setup().get();
        assertNotNull(backend.request("designerapi/baseInfo"));
        Backend.settle();
        assertEquals("林一舟", ((TextView) screen.findViewById(R.id.customize_requirement_submit_designer_name))
                .getText().toString());
    }

    @Test
    public void changingTheDesignerOfAnOrderGoesBackToTheOrdersOnce() throws Exception {
        MyFragmentTest.signIn("{\"uid\":\"1001\",\"mobile\":\"13800000000\"}");
        // The finally block signs out even when an assertion fails, so the signed-in user does not
        // stay behind in the UserManager instance.
        try {
            backend.answer("tripapi/changedesigner", "{\"code\":1,\"msg\":\"ok\"}");
            DestinationBean destination = new DestinationBean();
            destination.isChangeDesigner = true;
            destination.order_id = "9";
            destination.index = 1;
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            CustomizeRequirementSubmitActivity.Companion.enter(from, destination);
            Activity screen = Robolectric.buildActivity(CustomizeRequirementSubmitActivity.class,
                    Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
            Backend.settle();
            // The next button lives inside the submit container's included layout, so it is looked
            // up within that container.
            screen.findViewById(R.id.customize_requirement_submit_next).findViewById(R.id.choose_customize_title_next_ll).performClick();
            Backend.settle();
            // Submitting opens a confirmation dialog, and its confirm text is clicked before the
            // change request is checked.
            SubmitRequirementActivityTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认提交");
            // The order id 9 must be the first query parameter.
            assertTrue(backend.request("tripapi/changedesigner").query.startsWith("id=9"));
            Backend.settle();
            // Settled a second time so any work queued while the first settle ran also finishes
            // before the intents are counted.
            Backend.settle();
            int opened = 0;
            // Drains every intent the screen started and counts those for TabMainActivity. Exactly
            // 1 means the orders are not opened twice.
            for (Intent next; (next = Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
                opened += TabMainActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
            }
            assertEquals(1, opened);
        } finally {
            UserManager.getInstance(RuntimeEnvironment.getApplication()).quit();
        }
    }
}
