/*
 * Opens the requirement-change screen for order 31 with an answer that lists two earlier changes,
 * one by the user and one by the designer. It checks that the record link is visible and that
 * tapping it passes the changes on as LogView items. The item titles show how each entry is
 * labelled by who made it.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import java.util.ArrayList;

/** Changing an order's requirement: the reasons to pick from and the record of earlier changes. */
@RunWith(RobolectricTestRunner.class)
public class ModifyRequirementActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Builds a blank caller, lets enter start the screen for the given order, and builds the
     * screen from that intent, so the extras are the ones enter writes.
     */
    private Activity open(String orderId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModifyRequirementActivity.enter(from, orderId);
        return Robolectric.buildActivity(ModifyRequirementActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theChangesTheServerListsCanBeOpenedEachUnderWhoMadeIt() throws Exception {
        backend.answer("tripapi/demandModifyReason", "{\"code\":1,\"data\":{\"num\":\"2\",\"reason\":[\"改日期\",\"改人数\"],"
                + "\"list\":[{\"title\":\"改日期\",\"content\":\"推迟一周\",\"time\":\"2024-05-01\",\"is_designer\":0},"
                + "{\"title\":\"调整行程\",\"content\":\"加一天\",\"time\":\"2024-05-02\",\"is_designer\":1}]}}");
        Activity modify = open("31");
        assertNotNull(backend.request("tripapi/demandModifyReason"));
        Backend.settle();
        View record = modify.findViewById(R.id.modify_record_text);
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();
        Intent history = Shadows.shadowOf(modify).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ArrayList<LogView.ItemData> shown = (ArrayList<LogView.ItemData>) history.getSerializableExtra("orderLogList");
        // is_designer 0 is the user's entry, titled with the reason and its content in brackets.
        // is_designer 1 joins title and content with a full-width comma under the designer's
        // label.
        assertEquals("我: 改日期 (推迟一周)", shown.get(0).title);
        assertEquals("设计师: 调整行程，加一天", shown.get(1).title);
    }
}
