/*
 * Checks the city search screen. A canned answer lists two cities, the test types a name and fires
 * the keyboard's search action, then checks the request sent to the server and that both returned
 * cities appear. The Backend rule gives the test its own server and starts it signed out.
 */
package com.talnono.designer_app.designer_activity;

import static com.talnono.designer_app.DesignerScreens.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city search: one search bar, and the cities the server finds for the typed name. */
@RunWith(RobolectricTestRunner.class)
public class CommonSearchActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void searchesCitiesByNameUnderOneSearchBar() throws Exception {
        backend.answer("custom/TripPlaceCity", "{\"code\":1,\"data\":[{\"place_id\":\"21\",\"place_name_cn\":\"京都\"},"
                + "{\"place_id\":\"22\",\"place_name_cn\":\"东京\"}]}");
        Activity search = Robolectric.buildActivity(CommonSearchActivity.class).setup().get();
        // searchEt is hidden, so search_edit is the only search bar the user sees.
        assertFalse(search.findViewById(R.id.searchEt).isShown());
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("京");
        // Fires the search as the keyboard's search key does, so no button click is needed.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // request waits for the call to arrive; the form body carries the typed name
        // percent-encoded in the place_name field.
        assertTrue(backend.request("custom/TripPlaceCity").body.contains("place_name=%E4%BA%AC"));
        // Lets the answer be parsed and the list filled before the screen is checked.
        Backend.settle();
        View root = search.getWindow().getDecorView();
        assertTrue(shows(root, "京都"));
        assertTrue(shows(root, "东京"));
    }
}
