package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talnono.app.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "me" tab's follows: the users one follows, on the second page. */
@RunWith(RobolectricTestRunner.class)
public class AttentionDesignerListActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void followedUsersShowWithTheirSigns() throws Exception {
        // The answer is registered before the activity is built, so the list request sent during
        // setup finds it waiting.
        backend.answer("userFavorite/list", "{\"code\":1,\"data\":{\"total\":\"2\",\"list\":["
                + "{\"id\":\"1\",\"target_id\":\"5\",\"target_data\":{\"user_id\":\"5\",\"user_nickname\":\"周游\",\"user_sign\":\"在路上\"}},"
                + "{\"id\":\"2\",\"target_id\":\"6\",\"target_data\":{\"user_id\":\"6\",\"user_nickname\":\"阿青\",\"user_sign\":\"爱看山\"}}]}}");
        Activity follows = Robolectric.buildActivity(AttentionDesignerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttentionDesignerListActivity.class)).setup().get();
        // The list call is taken from the backend first, and settle() then lets its answer reach
        // the screen.
        backend.request("userFavorite/list");
        Backend.settle();
        View root = follows.getWindow().getDecorView();
        // The nickname and the sign come from different items, so both rows of the two-item list
        // have to be drawn.
        assertTrue(StartTest.shows(root, "周游"));
        assertTrue(StartTest.shows(root, "爱看山"));
    }
}
