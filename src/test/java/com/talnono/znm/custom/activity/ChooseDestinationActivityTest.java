/*
 * Checks ChooseDestinationActivity when it is opened from the request form. open registers Form on
 * the default EventBus and starts the chooser with fromAdvisory and a preselected list, and Form
 * records every ChooseDestinationEvent the chooser posts. Tests change the selection through
 * UpdateDestinationEvent posts or taps in the city grid, then click confirm and check what Form
 * received and whether the chooser finishes. Two tests walk the view tree, one to reach the 国外 tab
 * and one to count country rows. Form is unregistered after each test.
 */
package com.talnono.znm.custom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;

/** Choosing the trip's destinations for the request form: confirming hands the places back. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDestinationActivityTest {

    @Rule
    public Backend backend = new Backend();

    /** Stands where the request form listens for the chosen places. */
    public static class Form {
        /**
         * Holds one entry per event received, each being the list as posted, so a single confirm
         * shows up as size 1.
         */
        public final List<ArrayList<DestinationBean.DestinationItemBean>> chosen = new ArrayList<>();

        /**
         * The bus calls this public onEvent method for each ChooseDestinationEvent posted while
         * Form is registered.
         */
        public void onEvent(EventBusModel.ChooseDestinationEvent event) {
            chosen.add(event.destinationList);
        }
    }

    /**
     * A Form belongs to each test object; open registers it and unregister removes it, and each
     * test calls open once.
     */
    private final Form form = new Form();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(form);
    }

    private Activity open(ArrayList<DestinationBean.DestinationItemBean> selected) {
        EventBus.getDefault().register(form);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDestinationActivity.class);
        intent.putExtra("fromAdvisory", true);
        // selectedDestinations carries the preselected places as a Serializable ArrayList.
        intent.putExtra("selectedDestinations", selected);
        Activity chooser = Robolectric.buildActivity(ChooseDestinationActivity.class, intent).setup().get();
        Backend.settle();
        return chooser;
    }

    @Test
    public void confirmingHandsTheChosenPlacesToTheForm() {
        ArrayList<DestinationBean.DestinationItemBean> selected = new ArrayList<>();
        selected.add(new DestinationBean.DestinationItemBean("21", "冰岛"));
        Activity chooser = open(selected);
        // a place picked in the list joins the chosen ones
        DestinationBean.DestinationItemBean norway = new DestinationBean.DestinationItemBean("22", "挪威");
        norway.isSelected = true;
        EventBus.getDefault().post(new EventBusModel.UpdateDestinationEvent("DestinationFragment", norway));

        chooser.findViewById(R.id.confirm_text).performClick();
        // One event holds both places: the preselected 冰岛 first and the added 挪威 at index 1.
        // Confirming also finishes the chooser.
        assertEquals(1, form.chosen.size());
        assertEquals(2, form.chosen.get(0).size());
        assertEquals("挪威", form.chosen.get(0).get(1).place_name_cn);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aCityTappedInTheGridIsCheckedAndHandedToTheForm() throws Exception {
        backend.answer("custom/hotPlace", "{\"code\":1,\"data\":[{\"place_id\":\"11\",\"place_name_cn\":\"成都\"},"
                + "{\"place_id\":\"12\",\"place_name_cn\":\"重庆\"}]}");
        backend.answer("custom/getProvince", "{\"code\":1,\"data\":[{\"place_id\":\"5\",\"place_name_cn\":\"四川\"}]}");
        Activity chooser = open(new ArrayList<DestinationBean.DestinationItemBean>());
        // The grid cell holding 成都 is found by its text, then the walk climbs to the ancestor that
        // has a click listener. After the click, checked_icon is looked up inside that ancestor.
        View city = text(chooser.findViewById(R.id.city_recycler), "成都");
        while (!city.hasOnClickListeners() && city.getParent() instanceof View) {
            city = (View) city.getParent();
        }
        city.performClick();
        assertTrue(city.findViewById(R.id.checked_icon).isShown());

        chooser.findViewById(R.id.confirm_text).performClick();
        assertEquals("成都", form.chosen.get(0).get(0).place_name_cn);
    }

    @Test
    public void theFirstChooserStillTurnsToForeignAfterADesignersChooserOpened() {
        // A second chooser opened with a designer_id and then destroyed must leave the first one
        // working: tapping 国外 must still move its pager to page 1.
        Activity chooser = open(new ArrayList<DestinationBean.DestinationItemBean>());
        Intent invite = new Intent(RuntimeEnvironment.getApplication(), ChooseDestinationActivity.class);
        invite.putExtra("designer_id", "7");
        ActivityController<ChooseDestinationActivity> invited = Robolectric.buildActivity(ChooseDestinationActivity.class, invite).setup();
        Backend.settle();
        // back from the designer's chooser to the first one
        invited.pause().stop().destroy();

        text(chooser.getWindow().getDecorView(), "国外").performClick();
        Backend.settle();
        assertEquals(1, ((ViewPager) chooser.findViewById(R.id.destination_pager)).getCurrentItem());
    }

    @Test
    public void aContinentsCountriesAreListedOnceUnderForeign() throws Exception {
        // One continent holds two countries. The count must be 2, so neither country may be listed
        // twice under 国外.
        backend.answer("custom/TripPlace", "{\"code\":1,\"data\":[{\"name\":\"欧洲\",\"area\":["
                + "{\"place_id\":\"31\",\"place_name_cn\":\"冰岛\"},{\"place_id\":\"32\",\"place_name_cn\":\"挪威\"}]}]}");
        Activity chooser = open(new ArrayList<DestinationBean.DestinationItemBean>());
        text(chooser.getWindow().getDecorView(), "国外").performClick();
        Backend.settle();
        assertEquals(2, countryRows(chooser.getWindow().getDecorView()));
    }

    /** The rows of the country lists the screen holds. */
    private static int countryRows(View view) {
        // A matching list adds its adapter's count and is not searched further. Any other view
        // adds up the counts found beneath it, which is 0 if there are none.
        if (view.getId() == R.id.country_list && ((AdapterView<?>) view).getAdapter() != null) {
            return ((AdapterView<?>) view).getAdapter().getCount();
        }
        int rows = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += countryRows(((ViewGroup) view).getChildAt(i));
            }
        }
        return rows;
    }

    private static View text(View view, String text) {
        // Unlike SubmitRequirementActivityTest.find, this does not check visibility, and it
        // returns the text view itself rather than a clickable parent.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void confirmingWithNoPlaceIsRefused() {
        ArrayList<DestinationBean.DestinationItemBean> selected = new ArrayList<>();
        selected.add(new DestinationBean.DestinationItemBean("21", "冰岛"));
        Activity chooser = open(selected);
        // Posting the only preselected place with isSelected false empties the selection.
        DestinationBean.DestinationItemBean iceland = new DestinationBean.DestinationItemBean("21", "冰岛");
        iceland.isSelected = false;
        EventBus.getDefault().post(new EventBusModel.UpdateDestinationEvent("DestinationFragment", iceland));

        // Confirming then shows a toast, posts nothing to Form and keeps the chooser open.
        chooser.findViewById(R.id.confirm_text).performClick();
        assertEquals("请先选择出行目的地", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(form.chosen.isEmpty());
        assertFalse(chooser.isFinishing());
    }
}
