/*
 * Scripts two recommended articles, opens the picks screen through enter with 0, reads its list
 * request and settles, then checks that both article titles are shown.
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

/** The editor's picks: one card per recommended article. */
@RunWith(RobolectricTestRunner.class)
public class RecommendListActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void picksShowEachArticle() throws Exception {
        backend.answer("tripIndex/getRecommendedArticleList", "{\"code\":1,\"data\":["
                + "{\"id\":\"1\",\"type\":\"1\",\"type_title\":\"目的地\",\"title\":\"秋天去京都\",\"journal_no\":\"12\"},"
                + "{\"id\":\"2\",\"type\":\"2\",\"type_title\":\"设计师\",\"title\":\"冰岛自驾\",\"journal_no\":\"13\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendListActivity.enter(from, 0);
        Activity picks = Robolectric.buildActivity(RecommendListActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // The returned request is not used. The call sits between setup and settle, before the
        // titles are checked.
        backend.request("tripIndex/getRecommendedArticleList");
        Backend.settle();
        View root = picks.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "秋天去京都"));
        assertTrue(StartTest.shows(root, "冰岛自驾"));
    }
}
