/*
 * Opens an experience through enter with id e1, then checks its title and the designer card filled
 * from the nested designer object.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A travel experience: its text and the designer it names. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void experienceShowsItsDesigner() throws Exception {
        backend.answer("travelJournal/detail", "{\"code\":1,\"data\":{\"id\":\"e1\",\"title\":\"秋日京都\","
                + "\"description\":\"红叶与古寺\",\"designer_id\":\"5\",\"designer\":{\"id\":\"5\",\"uname\":\"林小舟\","
                + "\"service_city_count\":\"3\",\"service_num\":\"12\",\"good_appraise_rate\":\"98\"}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ExperienceDetailActivity.enter(from, "e1");
        Activity detail = Robolectric.buildActivity(ExperienceDetailActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        backend.request("travelJournal/detail");
        Backend.settle();
        // The designer checks are scoped to this layout, so the name must appear in the card
        // itself and not anywhere else on the screen.
        View designer = detail.findViewById(R.id.designer_layout);
        assertTrue(StartTest.shows(detail.getWindow().getDecorView(), "秋日京都"));
        assertTrue(StartTest.shows(designer, "林小舟"));
        // The summary line is built from service_city_count 3 and service_num 12, giving 擅长 3
        // 个目的地，服务 12 次.
        assertTrue(StartTest.shows(designer, "擅长 3 个目的地，服务 12 次"));
    }
}
