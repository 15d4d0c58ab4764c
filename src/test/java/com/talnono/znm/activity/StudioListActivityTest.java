/*
 * Answers the recommended-studio list with two studios, opens the list, and taps the view showing
 * the second studio's brand name. It then expects StudioDetailActivity to open with studioId 8.
 * The row is found by its text through NewDesignerCustomSearchActivityTest.find, so the test does
 * not depend on row positions.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommended studios: tapping a studio's row opens that studio. */
@RunWith(RobolectricTestRunner.class)
public class StudioListActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void tappingAStudiosRowOpensThatStudio() throws Exception {
        backend.answer("tripIndex/getRecommendedStudioList", "{\"code\":1,\"data\":["
                + "{\"id\":\"7\",\"brand_name\":\"山海旅行工作室\",\"slogan\":\"把每段路走成故事\",\"good_appraise_rate\":\"96\"},"
                + "{\"id\":\"8\",\"brand_name\":\"云间定制\",\"slogan\":\"慢慢走\"}]}");
        Activity list = Robolectric.buildActivity(StudioListActivity.class).setup().get();
        backend.request("tripIndex/getRecommendedStudioList");
        Backend.settle();

        // The click on the text view must reach the row's listener. Id 8 belongs to the second
        // studio, the one tapped.
        NewDesignerCustomSearchActivityTest.find(list.getWindow().getDecorView(), "云间定制").performClick();
        Intent studio = shadowOf(list).getNextStartedActivity();
        assertEquals(StudioDetailActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals("8", studio.getStringExtra("studioId"));
    }
}
