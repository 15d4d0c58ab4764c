package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Searching a destination: the keyword sent, the places found, the history kept, no empty search. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Types the keyword and fires the keyboard's search action, as a user searches. An empty key
     * takes the same path.
     */
    private static void search(Activity screen, String key) {
        EditText edit = screen.findViewById(R.id.search_edit);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void foundPlacesAreShownAndTheKeywordKept() throws Exception {
        // The answer is registered before the screen starts, so it is ready when the search
        // request comes.
        backend.answer("custom/TripPlaceCity", "{\"code\":1,\"data\":[{\"place_name_cn\":\"京都\","
                + "\"place_name_en\":\"Kyoto\"},{\"place_name_cn\":\"京都府\",\"place_name_en\":\"Kyoto Prefecture\"}]}");
        Activity screen = Robolectric.buildActivity(PlaceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaceSearchActivity.class)).setup().get();
        search(screen, "京都");
        String body = backend.request("custom/TripPlaceCity").body;
        // The body is form-encoded, so the keyword appears as its percent-encoded UTF-8 bytes, not
        // as characters.
        assertTrue(body, body.contains("place_name=%E4%BA%AC%E9%83%BD"));
        // A new search asks for the first page.
        assertTrue(body, body.contains("page=1"));
        Backend.settle();
        assertTrue(StartTest.shows(screen.getWindow().getDecorView(), "京都府"));
        // The searched keyword is kept in the preferences under "historyData".
        assertTrue(PreferencesUtils.getString("historyData").contains("京都"));
    }

    @Test
    public void emptyKeywordIsNotSearchedAndNothingFoundShowsTheTip() throws Exception {
        Activity screen = Robolectric.buildActivity(PlaceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaceSearchActivity.class)).setup().get();
        // An empty keyword is turned away with a toast.
        search(screen, "");
        assertEquals("搜索目的地不能为空", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // An empty data list stands for nothing found.
        backend.answer("custom/TripPlaceCity", "{\"code\":1,\"data\":[]}");
        search(screen, "无名地");
        backend.request("custom/TripPlaceCity");
        Backend.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_tip_text).getVisibility());
    }
}
