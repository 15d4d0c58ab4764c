/*
 * Opens an advice order through the screen's enter helper and checks that the fields of a scripted
 * order detail reach the screen.
 */
package com.talnono.znm.advisory.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's advice order: the designer, the status and the question as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class AdvisoryDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsTheDesignerTheStatusAndTheQuestion() throws Exception {
        backend.answer("consultOrder/orderDetail", "{\"code\":1,\"data\":{\"order_id\":\"7\",\"designer_id\":\"51\","
                + "\"service_status\":\"1\",\"designer\":{\"user_nickname\":\"林小舟\"},"
                + "\"orderQuestion\":{\"consult_way\":\"电话沟通\",\"place_names\":\"京都\",\"travel_days\":\"5天\","
                + "\"question_content\":\"带老人去京都住哪里好？\"}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // enter only starts the screen from another activity. The intent it records is used to
        // build the screen, so order id 7 travels in that intent.
        AdvisoryDetailActivity.enter(from, "7");
        Intent open = shadowOf(from).getNextStartedActivity();
        AdvisoryDetailActivity screen = Robolectric.buildActivity(AdvisoryDetailActivity.class, open).setup().get();
        // order_id comes first and other parameters follow, hence the ampersand after 7.
        assertTrue(backend.request("consultOrder/orderDetail").query.startsWith("order_id=7&"));
        Backend.settle();
        View root = screen.getWindow().getDecorView();
        // service_status 1 must show as the waiting-for-acceptance label, and the other texts come
        // from the designer and question fields. find needs an exact, visible TextView match, and
        // each text doubles as the failure message.
        for (String text : new String[]{"林小舟", "等待接单", "电话沟通", "京都", "5天", "带老人去京都住哪里好？"}) {
            assertNotNull(text, EditAdvisoryActivityTest.find(root, text));
        }
    }
}
