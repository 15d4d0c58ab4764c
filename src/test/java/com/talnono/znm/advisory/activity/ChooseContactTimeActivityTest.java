/*
 * Registers the test itself on the default EventBus to catch the contact time the screen posts. It
 * opens the screen, lets the sysConfig request settle, and checks the nine date cells. It then
 * checks that confirming without a slot only toasts. Last, it checks that a chosen slot is posted
 * once, in the yyyy.MM.dd HH:mm form of its tag, before the screen finishes.
 */
package com.talnono.znm.advisory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.DateTimeUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;

/** Choosing when the designer should call: nine days, fifteen hours a day, the chosen slot handed to the advice form. */
@RunWith(RobolectricTestRunner.class)
public class ChooseContactTimeActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Each posted contact time in arrival order, filled by onEvent.
     */
    private final List<String> chosen = new ArrayList<>();

    /**
     * The bus calls this by its onEvent name for ChooseContactTimeEvent once the test is
     * registered.
     */
    public void onEvent(EventBusModel.ChooseContactTimeEvent event) {
        chosen.add(event.contactTime);
    }

    @After
    public void stopListening() {
        // The default bus outlives the test, so unregistering keeps this instance from hearing
        // events posted by later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aSlotMustBeChosenAndTheChosenOneIsHandedBack() throws Exception {
        EventBus.getDefault().register(this);
        Activity screen = Robolectric.buildActivity(ChooseContactTimeActivity.class).setup().get();
        // The screen asks for site/sysConfig on start; no reply is scripted, and settling lets
        // that request finish before the cells are read.
        backend.request("site/sysConfig");
        Backend.settle();
        ViewGroup dates = screen.findViewById(R.id.date_flex);
        ViewGroup hours = screen.findViewById(R.id.time_flex);
        assertEquals(9, dates.getChildCount());
        // The first of the nine date cells is labelled today.
        assertEquals("今天", ((TextView) dates.getChildAt(0).findViewById(R.id.week_text)).getText().toString());

        EditAdvisoryActivityTest.find(screen.getWindow().getDecorView(), "确定").performClick();
        // Confirming with no slot only toasts: nothing is posted and the screen stays.
        assertEquals("请先选择沟通时间", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(chosen.isEmpty());

        dates.getChildAt(1).performClick();   // tomorrow: every hour may be booked
        assertEquals(15, hours.getChildCount());
        // The slot's tag holds its time as a long; the posted string must be that time formatted
        // as yyyy.MM.dd HH:mm.
        TextView slot = (TextView) hours.getChildAt(2);
        slot.performClick();
        EditAdvisoryActivityTest.find(screen.getWindow().getDecorView(), "确定").performClick();
        assertEquals(1, chosen.size());
        assertEquals(DateTimeUtils.formatDate((long) slot.getTag(), "yyyy.MM.dd HH:mm"), chosen.get(0));
        // The slot's label must be the end of the posted value.
        assertTrue(chosen.get(0).endsWith(slot.getText().toString()));
        assertTrue(screen.isFinishing());
    }
}
