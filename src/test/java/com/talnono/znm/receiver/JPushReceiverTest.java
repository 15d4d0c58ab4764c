package com.talnono.znm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push broadcasts the app declares receivers for. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    @Test
    public void anOpenedNotificationOpensItsScreenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The category is the app's package name; the extra is JSON naming the screen to open.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"action\":\"1\",\"uri\":\"message_tab\"}"));
        // Runs the queued broadcast so the receiver has acted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The tab index may come under "tab" or "pager"; message_tab opens index 2.
        assertEquals(2, opened.getIntExtra("tab", opened.getIntExtra("pager", 0)));
        assertNull("opened once", shadowOf(app).getNextStartedActivity());
    }
}
