/*
 * Shows one message, delivers a second from another sender through newIntent, and idles the main
 * looper so the update is applied. The list must then hold two rows. Its layout height must be at
 * least the sum of the row heights, so no row is cut off.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Messages shown over the lock screen, one row per sender. */
@RunWith(RobolectricTestRunner.class)
public class ShowMsgActivityTest {

    @Test
    public void listHoldsTheRowsOfTwoSenders() {
        ActivityController<ShowMsgActivity> controller = Robolectric.buildActivity(ShowMsgActivity.class,
                message("d1", "明天几点出发？")).setup();
        controller.newIntent(message("d2", "酒店已经订好了"));
        // Idling the main looper runs what the new intent queued, before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = controller.get().findViewById(R.id.msg_list);
        assertEquals(2, list.getChildCount());
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows += row.getHeight();
        }
        assertTrue("list " + list.getLayoutParams().height + " for rows " + rows,
                list.getLayoutParams().height >= rows);
    }

    /**
     * Each message carries a sender id, the text and the same fixed time in milliseconds; only the
     * id and text differ between senders.
     */
    private static Intent message(String sender, String text) {
        Intent intent = new Intent();
        intent.putExtra("id", sender);
        intent.putExtra("msgContent", text);
        intent.putExtra("msgTime", 1700000000000L);
        return intent;
    }
}
