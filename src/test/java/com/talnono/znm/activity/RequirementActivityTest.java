/*
 * Opens an order's requirement screen through enter and checks what it shows for two order states.
 * With order_status 2 and child_status 1, it shows the contact, the trip preference section and
 * the edit action, and confirming opens a dialog. With a designer-made change in the list, the
 * record link passes that change on, labelled as the designer's.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.view.LogView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** An order's trip requirement, as the order list's "查看并确认" opens it. */
@RunWith(RobolectricTestRunner.class)
public class RequirementActivityTest {

    @Rule
    public Backend backend = new Backend();

    /** Opens the requirement of order o9 as its order screen does, once the answer is shown. */
    private Activity open() {
        // enter is given order o9 and two further values, and the screen is built from the intent
        // it started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RequirementActivity.enter(from, "o9", "1", "p1");
        Activity requirement = Robolectric.buildActivity(RequirementActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // Each call expects a triporder/demand request and settles it, so callers set that answer
        // before calling open.
        backend.request("triporder/demand");
        Backend.settle();
        return requirement;
    }

    @Test
    public void requirementAwaitingTheUserShowsItsSectionsAndConfirms() throws Exception {
        backend.answer("triporder/demand", "{\"code\":1,\"data\":{\"order_status\":\"2\",\"child_status\":\"1\","
                + "\"demand\":{\"base\":{\"order_contact\":\"王一\",\"order_phone\":\"13000000000\"},"
                + "\"scheduling\":{\"trip_rhythm\":\"1\"}}}}");
        Activity requirement = open();
        View root = requirement.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "王一"));
        assertTrue(StartTest.shows(root, "行程偏好"));
        // trip_rhythm 1 is shown as 宽松.
        assertTrue(StartTest.shows(root, "宽松"));
        assertTrue(StartTest.shows(root, "编辑需求"));
        requirement.findViewById(R.id.confirm_text).performClick();
        // Confirm opens a dialog rather than acting at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aChangeTheDesignerMadeIsListedAsTheDesigners() throws Exception {
        backend.answer("triporder/demand", "{\"code\":1,\"data\":{\"order_status\":\"3\",\"child_status\":\"0\","
                + "\"demand\":{\"base\":{\"order_contact\":\"王一\"}},"
                + "\"list\":[{\"title\":\"调整行程\",\"content\":\"加一天\",\"time\":\"2024-05-02\",\"is_designer\":1}]}}");
        Activity requirement = open();
        requirement.findViewById(R.id.modify_record_text).performClick();
        Intent history = Shadows.shadowOf(requirement).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ArrayList<LogView.ItemData> shown = (ArrayList<LogView.ItemData>) history.getSerializableExtra("orderLogList");
        // The same label form as on the requirement-change screen, for an entry with is_designer
        // 1.
        assertEquals("设计师: 调整行程，加一天", shown.get(0).title);
    }
}
