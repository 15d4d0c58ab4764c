/*
 * Opens the theme screen through its enter helper with theme id 7, then answers custom/special
 * with an instruction and two designers. It checks that the instruction, both designer names and a
 * review count are visible.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A theme's designers, as a system message opens them. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDesignerListActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void themeShowsItsHeaderAndListsItsDesigners() throws Exception {
        backend.answer("custom/special", "{\"code\":1,\"data\":{\"id\":\"7\",\"title\":\"亲子游\",\"instruction\":\"带孩子看世界\",\"designers\":["
                + "{\"user_id\":\"1\",\"uname\":\"林小舟\",\"level_name\":\"资深旅行师\",\"appraise_num\":\"12\",\"star_num\":\"4.5\"},"
                + "{\"user_id\":\"2\",\"uname\":\"周远\",\"level_name\":\"旅行师\",\"appraise_num\":\"3\",\"star_num\":\"4\"}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper's intent is replayed into a real build, so the screen loads with the theme id
        // 7 that enter packed.
        ThemeDesignerListActivity.enter(from, "7", "亲子游");
        Activity theme = Robolectric.buildActivity(ThemeDesignerListActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        backend.request("custom/special");
        Backend.settle();
        View root = theme.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "带孩子看世界"));
        assertTrue(StartTest.shows(root, "林小舟"));
        assertTrue(StartTest.shows(root, "周远"));
        // The first designer's appraise_num of 12 must appear as the full text "12条评价", with the
        // suffix joined directly to the number.
        assertTrue(StartTest.shows(root, "12条评价"));
    }
}
