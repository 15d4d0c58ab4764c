/*
 * Sends the push library's notification-opened broadcast, with the app's package as category, and
 * checks which screen the declared receivers start once the main looper is idled. The JSON in the
 * extra chooses the target through its uri, and data_id supplies the id where one is needed.
 */
package com.talnono.znm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The push broadcasts the app declares receivers for. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    @Test
    public void anOpenedNotificationOpensItsScreenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"action\":\"1\",\"uri\":\"message_tab\"}"));
        // Idling the main looper delivers the broadcast and anything it posts before the started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The tab index is read from tab, falling back to pager, so either extra name passes as
        // long as its value is 2.
        assertEquals(2, opened.getIntExtra("tab", opened.getIntExtra("pager", 0)));
        // A second started intent would mean the open was handled more than once.
        assertNull("opened once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOpenedBookingListNoticeOpensTheOrdersOfThatTrip() {
        Application app = RuntimeEnvironment.getApplication();
        // One running task whose base activity is TabMainActivity is set up, so the receiver finds
        // the main screen already running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, TabMainActivity.class);
        task.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"action\":\"1\",\"uri\":\"booking_goods_list\",\"data_id\":\"66\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ReserveOrderActivity.class.getName(), opened.getComponent().getClassName());
        // data_id 66 must become the orderId extra of ReserveOrderActivity.
        assertEquals("66", opened.getStringExtra("orderId"));
    }
}
