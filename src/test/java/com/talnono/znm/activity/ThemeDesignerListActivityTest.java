package com.talnono.znm.activity;

import static org.junit.Assert.assertNotNull;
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

/** A theme's designers: the theme's header and its designers, as the server gives them. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDesignerListActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsTheThemeAndItsDesigners() throws Exception {
        backend.answer("custom/special", "{\"code\":1,\"data\":{\"id\":\"7\",\"title\":\"海岛\","
                + "\"instruction\":\"阳光与沙滩\",\"designers\":[{\"user_id\":\"1\",\"uname\":\"小林\"},"
                + "{\"user_id\":\"2\",\"uname\":\"阿青\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDesignerListActivity.class)
                .putExtra("id", "7").putExtra("title", "主题");
        Activity screen = Robolectric.buildActivity(ThemeDesignerListActivity.class, intent).setup().get();
        assertNotNull(backend.request("custom/special"));
        Backend.settle();
        View root = screen.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "阳光与沙滩"));
        assertTrue(StartTest.shows(root, "小林"));
        assertTrue(StartTest.shows(root, "阿青"));
    }
}
