/*
 * Loads a canned service city list and checks the screen: cities grouped by country with
 * per-country counts and review labels, collapsed groups that expand on tap, a refused delete for
 * a city under review, and the re-apply action for a rejected city. It also checks that a
 * confirmed delete sends the city's id and drops it, and that an update event reloads an initially
 * empty list.
 */
package com.talnono.designer_app.designer_activity;

import static com.talnono.designer_app.DesignerScreens.find;
import static com.talnono.designer_app.DesignerScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.rong.eventbus.EventBus;

/** The designer's service cities: grouped by country, each city's review state and its action. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ServiceCityActivityTest {

    /**
     * Statuses 1, 2 and 3 are expected to show as 已开通, 审核中... and 未通过. The city with no
     * country_name must not appear. The surplus counts feed the 3-country, 10-city banner.
     */
    static final String CITIES = "{\"code\":1,\"data\":{\"surplus_country_count\":\"3\",\"surplus_city_count\":\"10\","
            + "\"list\":["
            + "{\"place_id\":\"401\",\"status\":\"1\",\"place\":{\"place_name_cn\":\"东京\",\"country_name\":\"日本\"}},"
            + "{\"place_id\":\"402\",\"status\":\"2\",\"place\":{\"place_name_cn\":\"大阪\",\"country_name\":\"日本\"}},"
            + "{\"place_id\":\"403\",\"status\":\"3\",\"place\":{\"place_name_cn\":\"雷克雅未克\",\"country_name\":\"冰岛\"}},"
            + "{\"place_id\":\"404\",\"status\":\"1\",\"place\":{\"place_name_cn\":\"无国家\"}}]}}";

    @Rule
    public Backend backend = new Backend();

    /**
     * Every test needs the list request answered before building and the reply settled before
     * looking at the screen.
     */
    private Activity open() throws Exception {
        backend.answer("serviceCity/list", CITIES);
        Activity cities = Robolectric.buildActivity(ServiceCityActivity.class).setup().get();
        assertNotNull(backend.request("serviceCity/list"));
        Backend.settle();
        return cities;
    }

    @Test
    public void citiesAreGroupedByCountryWithTheirReviewState() throws Exception {
        Activity cities = open();
        View screen = cities.getWindow().getDecorView();
        assertTrue(shows(screen, "您最多还可以开通3个国家，10个城市"));
        assertTrue(shows(screen, "日本"));
        // Japan has two cities, shown as the /2 count.
        assertTrue(shows(screen, "/2"));
        assertFalse(shows(screen, "无国家"));
        assertTrue(shows(screen, "已开通"));
        assertTrue(shows(screen, "审核中..."));
        // The Iceland group starts collapsed, so its city is not drawn yet.
        assertFalse(shows(screen, "雷克雅未克"));

        GridView grid = cities.findViewById(R.id.city_grid);
        // Cell 1 is 大阪, still under review; its delete is refused with a toast.
        grid.getChildAt(1).findViewById(R.id.action_text).performClick();
        assertEquals("审核中，暂不支持删除", com.talnono.designer_app.DesignerScreens.lastToast());

        ((View) find(screen, "冰岛").getParent()).performClick();
        Backend.settle();
        assertTrue(shows(screen, "雷克雅未克"));
        assertTrue(shows(screen, "未通过"));
        find(screen, "重新开通").performClick();
        assertEquals(ApplyOpenCityActivity.class.getName(),
                shadowOf(cities).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingAnOpenCityTellsTheServerAndDropsIt() throws Exception {
        backend.answer("serviceCity/del", "{\"code\":1}");
        Activity cities = open();
        View screen = cities.getWindow().getDecorView();
        GridView grid = cities.findViewById(R.id.city_grid);
        // Cell 0 is 东京 (place_id 401); deleting it first asks for confirmation.
        grid.getChildAt(0).findViewById(R.id.action_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The place id goes first in the query, and other parameters follow the &.
        assertTrue(backend.request("serviceCity/del").query.startsWith("id=401&"));
        Backend.settle();
        assertFalse(shows(screen, "东京"));
        // Japan's count drops from /2 to /1 once 东京 is gone.
        assertTrue(shows(screen, "/1"));
    }

    @Test
    public void aFirstCityShowsWhenTheListReloads() throws Exception {
        backend.answer("serviceCity/list", "{\"code\":1,\"data\":{\"list\":[]}}");
        Activity cities = Robolectric.buildActivity(ServiceCityActivity.class).setup().get();
        assertNotNull(backend.request("serviceCity/list"));
        Backend.settle();
        View screen = cities.getWindow().getDecorView();
        assertFalse(shows(screen, "东京"));

        // what the city application screen posts once a city is added
        backend.answer("serviceCity/list", CITIES);
        EventBus.getDefault().post(new EventBusModel.UpdateServiceCityEvent());
        Backend.settle();
        assertTrue(shows(screen, "日本"));
        assertTrue(shows(screen, "东京"));
        assertTrue(shows(screen, "/2"));
    }
}
