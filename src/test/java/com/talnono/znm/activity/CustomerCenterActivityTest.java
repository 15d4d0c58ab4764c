/*
 * Checks the profile screen against scripted getUserInfo answers. The first test reads the shown
 * fields and changes the gender through its choice dialog; the second picks a birthday on the date
 * wheels. Each change is checked twice: in the request sent and in the text shown afterwards.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.view.CommonChooseDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile screen: what the server knows of the user, and changing it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCenterActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsTheServersProfileAndSendsAChangedGender() throws Exception {
        // user_sex 2 is expected to read 女, has_password 1 to offer 修改密码, and the city to come
        // from live_city_name.
        backend.answer("userapi/getUserInfo", "{\"code\":1,\"data\":{\"user_nickname\":\"小满\",\"user_sex\":\"2\","
                + "\"has_password\":\"1\",\"user_birthday\":\"1995-06-01\",\"live_city_name\":\"杭州\"}}");
        backend.answer("userapi/getConfigs", "{\"code\":1,\"data\":{}}");
        Activity screen = Robolectric.buildActivity(CustomerCenterActivity.class).setup().get();
        backend.request("userapi/getUserInfo");
        backend.request("userapi/getConfigs");
        Backend.settle();
        assertEquals("小满", text(screen, R.id.nickname_text));
        assertEquals("女", text(screen, R.id.gender_text));
        assertEquals("修改密码", text(screen, R.id.modify_password_text));
        assertEquals("杭州", text(screen, R.id.locate_city_text));

        // Item 0 of the choice dialog should send sex=1 and show 男, the other end of the mapping
        // checked above.
        screen.findViewById(R.id.gender_layout).performClick();
        ((CommonChooseDialog) ShadowDialog.getLatestDialog()).getItemView(0).performClick();
        assertTrue(backend.request("userapi/setSex").query.startsWith("sex=1"));
        assertEquals("男", text(screen, R.id.gender_text));
    }

    @Test
    public void aBirthdayIsPickedOnTheDateWheelsAndSent() throws Exception {
        backend.answer("userapi/getUserInfo", "{\"code\":1,\"data\":{\"user_nickname\":\"小满\","
                + "\"user_birthday\":\"1995-06-01\"}}");
        backend.answer("userapi/getConfigs", "{\"code\":1,\"data\":{}}");
        Activity screen = Robolectric.buildActivity(CustomerCenterActivity.class).setup().get();
        backend.request("userapi/getUserInfo");
        Backend.settle();

        screen.findViewById(R.id.birthday_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The year wheel starts from the stored birthday, 1995-06-01.
        assertEquals(1995, ((NumberPicker) dialog.findViewById(R.id.year_picker)).getValue());
        ((NumberPicker) dialog.findViewById(R.id.month_picker)).setValue(7);
        // Only the month changes, so OK should send 1995-07-01 with the year and the day kept.
        dialog.findViewById(R.id.ok_text).performClick();
        assertTrue(backend.request("userapi/setBirthday").query.startsWith("birthday=1995-07-01"));
        assertEquals("1995-07-01", text(screen, R.id.birthday_text));
    }

    /**
     * Reads a TextView's current text as a String so it can be compared.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
