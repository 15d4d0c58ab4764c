/*
 * Opens the place screen with a place id and checks that the cityDetail request carries pid equal
 * to that id. It then checks what is shown: the names, the module entries that have content, a
 * placeholder for an empty module, and no place name when there is no answer or the answer has
 * code 0. open is shared by both tests and waits for the matching request before settling.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The place screen: the place asked by id, its names and its modules, and the failed load. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Builds the screen with placeId as an extra, reads up to 50 cityDetail requests until one's
     * query begins with "pid=<id>&", fails if none does, and then settles. The trailing & keeps an
     * id of "1" from matching "12".
     */
    private Activity open(String placeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceDetailActivity.class)
                .putExtra("placeId", placeId);
        Activity place = Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup().get();
        // a second screen's request may come after the first one's is read
        boolean asked = false;
        // The loop stops at the first match, and 50 bounds how many requests are read before the
        // assertion fails.
        for (int i = 0; i < 50 && !asked; i++) {
            asked = backend.request("tripapi/cityDetail").query.startsWith("pid=" + placeId + "&");
        }
        assertTrue(asked);
        Backend.settle();
        return place;
    }

    @Test
    public void placeIsShownWithItsModulesAndEmptyEntriesLeftOut() throws Exception {
        // The 签证 entry has empty content and the 交通 module has an empty content_arr. The asserts
        // below expect the first to be left out and a 暂无内容 placeholder to be shown.
        backend.answer("tripapi/cityDetail", "{\"code\":1,\"data\":{\"place_id\":12,"
                + "\"place_name\":\"京都\",\"place_name_en\":\"Kyoto\",\"imgs\":[],\"detail\":["
                + "{\"module_name\":\"概况\",\"content_arr\":[{\"title\":\"气候\",\"content\":\"四季分明\"},"
                + "{\"title\":\"签证\",\"content\":\"\"}]},"
                + "{\"module_name\":\"交通\",\"content_arr\":[]}]}}");
        Activity place = open("12");
        assertEquals("京都", ((TextView) place.findViewById(R.id.place_name_text)).getText().toString());
        assertEquals("Kyoto", ((TextView) place.findViewById(R.id.place_name_en_text)).getText().toString());
        View root = place.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "气候"));
        assertTrue(StartTest.shows(root, "四季分明"));
        assertFalse(StartTest.shows(root, "签证"));
        assertTrue(StartTest.shows(root, "暂无内容"));
        // With an empty imgs list, the page counter is expected to stay hidden.
        assertEquals(View.GONE, place.findViewById(R.id.current_page_text).getVisibility());
    }

    @Test
    public void failedOrEmptyAnswerShowsNoPlace() throws Exception {
        // No answer is scripted before this first open. The name view must still exist, yet no
        // place name may appear.
        Activity missing = open("404");
        assertNotNull(missing.findViewById(R.id.place_name_text));
        assertFalse(StartTest.shows(missing.getWindow().getDecorView(), "京都"));

        // This answer is scripted after the first open, so it serves the second screen. Code 0
        // with a message must leave the name text empty.
        backend.answer("tripapi/cityDetail", "{\"code\":0,\"msg\":\"地点不存在\"}");
        Activity refused = open("9");
        assertEquals("", ((TextView) refused.findViewById(R.id.place_name_text)).getText().toString());
    }
}
