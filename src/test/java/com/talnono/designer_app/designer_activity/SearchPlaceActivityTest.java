/*
 * Types a query and fires the keyboard's search action, which must request both cities and places.
 * It then clicks the list's first row, the heading, and checks that the screen neither closes nor
 * loses the place results.
 */
package com.talnono.designer_app.designer_activity;

import static com.talnono.designer_app.DesignerScreens.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching a city or a place to add: cities at the top, places below. */
@RunWith(RobolectricTestRunner.class)
public class SearchPlaceActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void tappingThePlacesHeadingKeepsTheResults() throws Exception {
        backend.answer("custom/TripPlaceCity", "{\"code\":1,\"data\":[{\"place_id\":\"31\",\"place_name_cn\":\"京都\"}]}");
        backend.answer("point/search", "{\"code\":1,\"data\":{\"list\":[{\"id\":\"77\",\"name_cn\":\"清水寺\",\"city_name\":\"京都\"}]}}");
        Activity search = Robolectric.buildActivity(SearchPlaceActivity.class).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("京都");
        // The IME search action, not text entry alone, is what starts both requests.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(backend.request("custom/TripPlaceCity"));
        assertNotNull(backend.request("point/search"));
        Backend.settle();
        View screen = search.getWindow().getDecorView();
        assertTrue(shows(screen, "清水寺"));

        ListView list = search.findViewById(R.id.search_result_list);
        // Child 0 is the heading row, not a result, so clicking it must not pick anything.
        View header = list.getChildAt(0);
        list.performItemClick(header, 0, list.getItemIdAtPosition(0));
        // A click on a real result might close the screen; on the heading it must stay open with
        // the results shown.
        assertFalse(search.isFinishing());
        assertTrue(shows(screen, "清水寺"));
    }
}
