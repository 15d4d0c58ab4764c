package com.talnono.znm.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How to earn trip fund: the server's text and the user's QR code, for a user with no cookies yet. */
@RunWith(RobolectricTestRunner.class)
public class GetTripFundDescActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * No cookies are set up, so this only proves the screen builds and fills in without them.
     */
    @Test
    public void withNoCookiesTheScreenIsBuilt() throws Exception {
        backend.answer("userapi/tripFundIntro", "{\"code\":1,\"data\":{\"intro\":\"邀请好友注册，双方各得旅行基金\"}}");
        Activity screen = Robolectric.buildActivity(GetTripFundDescActivity.class).setup().get();
        assertNotNull(backend.request("userapi/tripFundIntro"));
        Backend.settle();
        // The shown text must equal the intro field of the answer.
        assertTrue(StartTest.shows(screen.getWindow().getDecorView(), "邀请好友注册，双方各得旅行基金"));
    }
}
