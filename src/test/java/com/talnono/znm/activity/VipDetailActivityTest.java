/*
 * Checks that the member screen, fed a scripted level reply, greets the user with the level's name
 * and lists a right taken from the intro entries.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member page of a level-1 member: greeting and the rights of the level. */
@RunWith(RobolectricTestRunner.class)
public class VipDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void memberSeesGreetingAndRights() throws Exception {
        // Scripted before the screen is built because the screen asks for the level during setup.
        // The greeting is expected to contain lv_info.name, and each intro title is expected to
        // show as a right.
        backend.answer("userLv/getbyuser", "{\"code\":1,\"data\":{\"lv_id\":\"1\",\"lv_info\":{\"name\":\"金喵会员\","
                + "\"price\":\"199\",\"keep\":\"保级\",\"lv_start\":\"1700000000\",\"lv_end\":\"1730000000\","
                + "\"intro\":[{\"title\":\"专属顾问\"},{\"title\":\"免费定制\"}]}}}");
        Activity vip = Robolectric.buildActivity(VipDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipDetailActivity.class)).setup().get();
        // Fetches the request the screen sent during setup. Settling then lets the reply reach the
        // views before the texts are looked for.
        backend.request("userLv/getbyuser");
        Backend.settle();
        assertTrue(StartTest.shows(vip.getWindow().getDecorView(), "您好，尊敬的金喵会员~"));
        assertTrue(StartTest.shows(vip.getWindow().getDecorView(), "免费定制"));
    }
}
