/*
 * Checks that the city picker, when place/getCountry returns no countries, still switches to its
 * abroad tab and stays open.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking the city one lives in: a city at home, or a country abroad. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLocateCityActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theAbroadTabOpensWhenNoCountryIsListed() throws Exception {
        // An empty data array is the edge case under test.
        backend.answer("place/getCountry", "{\"code\":1,\"data\":[]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChooseLocateCityActivity.class);
        Activity picker = Robolectric.buildActivity(ChooseLocateCityActivity.class, open).setup().get();
        picker.findViewById(R.id.abroad_country_text).performClick();
        // The returned request isn't checked here; the call is made before settling, as in the
        // other flows.
        backend.request("place/getCountry");
        Backend.settle();
        // Pager page 1 is the abroad tab, and the picker must not be finishing, so an empty list
        // doesn't close it.
        assertEquals(1, ((ViewPager) picker.findViewById(R.id.viewpager)).getCurrentItem());
        assertFalse(picker.isFinishing());
    }
}
