/*
 * Builds ChoosePackageActivity with one package scripted from triporder/pricing. It taps that
 * package on the first pager page and checks three things: the check icon is selected, the
 * description view is visible, and the description mentions the package name.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.DestinationBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a service package for a custom trip. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePackageActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void aPackageCanBeChosenForTheTrip() throws Exception {
        // A single enabled, visible package with a per-day price. Its name is what the description
        // must contain.
        backend.answer("triporder/pricing", "{\"code\":1,\"data\":[{\"id\":\"8\",\"name\":\"基础版\","
                + "\"day_price\":\"300\",\"enable\":true,\"visible\":true}]}");
        // A blank DestinationBean fills the destinationInfo extra the screen is started with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePackageActivity.class)
                .putExtra("destinationInfo", new DestinationBean());
        Activity screen = Robolectric.buildActivity(ChoosePackageActivity.class, intent).setup().get();
        assertNotNull(backend.request("triporder/pricing"));
        Backend.settle();

        // getChildAt(0) is the first page view the pager has attached, which holds the only
        // package.
        View tab = ((ViewPager) screen.findViewById(R.id.title_pager)).getChildAt(0);
        tab.findViewById(R.id.base_layout).performClick();
        // A chosen package is marked by the selected state of its check icon, not by a separate
        // flag.
        assertTrue(tab.findViewById(R.id.check_icon).isSelected());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.desc_text).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.desc_text)).getText().toString().contains("基础版"));
    }
}
