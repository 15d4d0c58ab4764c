/*
 * Launches the detail screen through its own enter helper, answers the order request with an order
 * in service that has no question data, and checks that the user's nickname and the private chat
 * action still appear.
 */
package com.talnono.designer_app.advisory.activity;

import static com.talnono.designer_app.DesignerScreens.shows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An advice order the designer serves: the user, the question and the actions at the bottom. */
@RunWith(RobolectricTestRunner.class)
public class DesignerAdvisoryDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void anOrderInServiceWithoutItsQuestionShowsTheActions() throws Exception {
        // service_status "2" with no question fields: the screen must cope with the missing part.
        backend.answer("consultOrder/orderDetail", "{\"code\":1,\"data\":{\"order_id\":\"8\",\"user_id\":\"61\","
                + "\"service_status\":\"2\",\"user\":{\"user_nickname\":\"旅人戊\"}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DesignerAdvisoryDetailActivity.enter(from, "8", 2);
        // enter starts the screen from another activity; the started Intent is captured so the
        // screen is built with exactly the extras enter puts in.
        Intent open = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(DesignerAdvisoryDetailActivity.class, open).setup().get();
        assertNotNull(backend.request("consultOrder/orderDetail"));
        Backend.settle();
        assertTrue(shows(screen.getWindow().getDecorView(), "旅人戊"));
        // 私聊 is the private chat action label expected at the bottom.
        assertTrue(shows(screen.getWindow().getDecorView(), "私聊"));
    }
}
