/*
 * Starts the author page through enter with author id 5, then checks the bar once authorInfo
 * answers.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A travel author's page: the name in the bar and the follow button beside the share icon. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceAuthorActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void authorPageShowsNameAndFollowButton() throws Exception {
        backend.answer("travelJournal/authorInfo", "{\"code\":1,\"data\":{\"user_id\":\"5\",\"user_nickname\":\"周游\",\"user_sign\":\"在路上\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ExperienceAuthorActivity.enter(from, "5");
        Activity author = Robolectric.buildActivity(ExperienceAuthorActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        backend.request("travelJournal/authorInfo");
        Backend.settle();
        // The bar title takes user_nickname from the answer. With no follow state in the answer,
        // the right-hand text is expected to read 关注.
        assertEquals("周游", ((TextView) author.findViewById(R.id.title_text)).getText().toString());
        assertEquals("关注", ((TextView) author.findViewById(R.id.right_text)).getText().toString());
    }
}
