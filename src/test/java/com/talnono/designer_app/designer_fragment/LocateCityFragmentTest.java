/*
 * Loads inland and foreign city lists into the locate picker. Tapping the index letter C must
 * scroll the inland list so that the C heading is on top, even with no B group. Tapping an index
 * letter on the empty foreign page must leave that list at its first position.
 */
package com.talnono.designer_app.designer_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.DesignerLocateCityActivity;
import com.talnono.designer_app.designer_bean.DesignerLocateCityBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The designer's city picker: an A to Z index beside the list of cities. */
@RunWith(RobolectricTestRunner.class)
public class LocateCityFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Builds a JSON array of count cities whose ids and names are built from the letter.
     * cities("A", 2) gives
     * [{"place_id":"A0","place_name":"A城0"},{"place_id":"A1","place_name":"A城1"}], with the comma
     * skipped before the first entry.
     */
    private static String cities(String letter, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"place_id\":\"").append(letter).append(i)
                    .append("\",\"place_name\":\"").append(letter).append("城").append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    /**
     * Pages are taken by child order: 0 is the page for gn, 1 the page for gw.
     */
    private static View page(Activity activity, int index) {
        return ((ViewPager) activity.findViewById(R.id.viewpage)).getChildAt(index);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void indexLetterOpensItsOwnRowsAndAnEmptyListStaysPut() throws Exception {
        // No city starts with B; the foreign list is empty.
        backend.answer("tripapi/placeList", "{\"code\":1,\"data\":{\"gn\":{\"A\":" + cities("A", 20)
                + ",\"C\":" + cities("C", 20) + "},\"gw\":{}}}");
        Activity activity = Robolectric.buildActivity(DesignerLocateCityActivity.class).setup().get();
        assertNotNull(backend.request("tripapi/placeList"));
        Backend.settle();

        View inland = page(activity, 0);
        ListView all = (ListView) inland.findViewById(R.id.all_city_list);
        ListView index = (ListView) inland.findViewById(R.id.alpha_index_list);
        // Index position 2 is C. With no B cities, the jump must still land on C's own rows rather
        // than drifting.
        index.performItemClick(null, 2, 2);
        Backend.settle();
        DesignerLocateCityBean.ItemCityBean top =
                (DesignerLocateCityBean.ItemCityBean) all.getItemAtPosition(all.getFirstVisiblePosition());
        // Group headings are rows whose place_name is the bare letter; city rows read like C城0.
        assertEquals("C", top.place_name);

        ListView abroad = (ListView) page(activity, 1).findViewById(R.id.alpha_index_list);
        // The gw list is empty: a tap must neither throw nor move the list.
        abroad.performItemClick(null, 0, 0);
        Backend.settle();
        assertEquals(0, ((ListView) page(activity, 1).findViewById(R.id.all_city_list)).getFirstVisiblePosition());
    }
}
