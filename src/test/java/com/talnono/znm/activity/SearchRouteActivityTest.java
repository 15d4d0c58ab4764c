/*
 * Checks that a search keyword reaches tripapi/routeSearch intact. The test types a keyword and
 * fires the IME search action, then splits the recorded query on & and URL-decodes the key
 * parameter.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/** Searching routes by a keyword typed in the search field. */
@RunWith(RobolectricTestRunner.class)
public class SearchRouteActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theWholeKeywordIsSent() throws Exception {
        backend.answer("tripapi/routeSearch", "{\"code\":1,\"data\":[]}");
        Activity screen = Robolectric.buildActivity(SearchRouteActivity.class).setup().get();
        Backend.settle();
        EditText search = screen.findViewById(R.id.searchEt);
        // The & inside the keyword is the edge case. Sent unencoded, splitting on & would cut it
        // into key=京都 and a stray 大阪 pair, and the equality below would fail.
        search.setText("京都&大阪");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String key = null;
        for (String pair : backend.request("tripapi/routeSearch").query.split("&")) {
            if (pair.startsWith("key=")) {
                key = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        assertEquals("京都&大阪", key);
    }
}
