/*
 * Opens the web screen through its enter helper from a plain host activity, builds the screen from
 * the intent that helper started, and checks that its WebView loaded the given address.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plain web page screen: it loads the address it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class NewWebActivityTest {

    @Test
    public void loadsTheAddressItIsOpenedWith() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NewWebActivity.enter(from, "http://m.travelguide.example/about");
        // The started intent is reused, so the screen sees exactly the extras that enter put in.
        Intent open = shadowOf(from).getNextStartedActivity();
        NewWebActivity screen = Robolectric.buildActivity(NewWebActivity.class, open).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        assertEquals("http://m.travelguide.example/about", shadowOf(web).getLastLoadedUrl());
    }
}
