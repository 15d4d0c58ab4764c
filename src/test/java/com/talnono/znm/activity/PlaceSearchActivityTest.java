/*
 * Drives the destination search through its edit box and the IME search action. A keyword is sent
 * with the first page, and the places found and the search history appear. An empty keyword gives
 * a toast. An empty result shows the tip. A place picked in the grid goes back to the caller as
 * the result on back.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.util.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Searching a destination: the keyword sent, the places found, the history kept, no empty search. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Sets the text and fires the search action on the EditText, the same path a keyboard's search
     * key takes.
     */
    private static void search(Activity screen, String key) {
        EditText edit = screen.findViewById(R.id.search_edit);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void foundPlacesAreShownAndTheKeywordKept() throws Exception {
        backend.answer("custom/TripPlaceCity", "{\"code\":1,\"data\":[{\"place_name_cn\":\"京都\","
                + "\"place_name_en\":\"Kyoto\"},{\"place_name_cn\":\"京都府\",\"place_name_en\":\"Kyoto Prefecture\"}]}");
        Activity screen = Robolectric.buildActivity(PlaceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaceSearchActivity.class)).setup().get();
        search(screen, "京都");
        String body = backend.request("custom/TripPlaceCity").body;
        // The body is checked raw, so the keyword appears in encoded form; page=1 shows that a new
        // search starts at the first page.
        assertTrue(body, body.contains("place_name=%E4%BA%AC%E9%83%BD"));
        assertTrue(body, body.contains("page=1"));
        Backend.settle();
        assertTrue(StartTest.shows(screen.getWindow().getDecorView(), "京都府"));
        // The searched keyword is kept in the historyData preference string.
        assertTrue(PreferencesUtils.getString("historyData").contains("京都"));
    }

    @Test
    public void emptyKeywordIsNotSearchedAndNothingFoundShowsTheTip() throws Exception {
        Activity screen = Robolectric.buildActivity(PlaceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaceSearchActivity.class)).setup().get();
        // No answer is set before this search; the check is only the toast an empty keyword
        // produces.
        search(screen, "");
        assertEquals("搜索目的地不能为空", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // An empty data array is what makes the empty tip visible once the answer is handled.
        backend.answer("custom/TripPlaceCity", "{\"code\":1,\"data\":[]}");
        search(screen, "无名地");
        backend.request("custom/TripPlaceCity");
        Backend.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_tip_text).getVisibility());
    }

    @Test
    public void backHandsTheChosenPlaceToTheScreenThatAskedForIt() throws Exception {
        backend.answer("custom/TripPlaceCity", "{\"code\":1,\"data\":[{\"place_id\":\"7\",\"place_name_cn\":\"京都\","
                + "\"place_name_en\":\"Kyoto\"}]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened through enter with 102 among its arguments; the result code checked at the end is
        // 102.
        PlaceSearchActivity.enter(caller, 1, 101, 102, null);
        Activity screen = Robolectric.buildActivity(PlaceSearchActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        search(screen, "京都");
        backend.request("custom/TripPlaceCity");
        Backend.settle();
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.refresh_grid_view)).getRefreshableView();
        // The first grid cell is the only place found; tapping it chooses it before back is
        // pressed.
        grid.getChildAt(0).performClick();
        screen.onBackPressed();
        assertEquals(102, shadowOf(screen).getResultCode());
        // The result carries the chosen places as a serializable list under an empty key.
        List<DestinationBean.DestinationItemBean> chosen =
                (List<DestinationBean.DestinationItemBean>) shadowOf(screen).getResultIntent().getSerializableExtra("");
        assertEquals("京都", chosen.get(0).place_name_cn);
    }
}
