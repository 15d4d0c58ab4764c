/*
 * Sets the system notification setting through Robolectric's NotificationManager shadow, opens the
 * privacy screen and checks that the push switch's selected state matches the setting. After a
 * click on the switch, the activity is paused and stopped, the setting is turned off, and the
 * activity is restarted and resumed. The switch must then read unselected, which means the screen
 * reads the setting again on return.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.talnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The push switch follows the system's notification setting, also after a visit to it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {

    @Test
    public void pushSwitchFollowsTheSystemSettingOnReturn() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(true);
        ActivityController<PrivacySettingActivity> controller =
                Robolectric.buildActivity(PrivacySettingActivity.class).setup();
        assertTrue(controller.get().findViewById(R.id.push_check).isSelected());

        // The click comes before pause and stop, as when leaving the screen. Only the state after
        // the return is asserted.
        controller.get().findViewById(R.id.push_check).performClick();
        controller.pause().stop();
        shadowOf(notifications).setNotificationsEnabled(false);
        // restart, start and resume replay the lifecycle of coming back to a stopped activity.
        controller.restart().start().resume();
        assertFalse(controller.get().findViewById(R.id.push_check).isSelected());
    }
}
