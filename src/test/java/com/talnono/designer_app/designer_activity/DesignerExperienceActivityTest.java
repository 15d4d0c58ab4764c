/*
 * Drives DesignerExperienceActivity with canned JSON for designerapi/experienceInfo. open() sets
 * the reply to page(1), starts the activity, reads its request, settles and returns the record
 * list. One test checks the header row and the ten records below it. The other scrolls to the
 * bottom, expects a second request whose query starts with page=2&, and expects ten more rows.
 */
package com.talnono.designer_app.designer_activity;

import static com.talnono.designer_app.DesignerScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The designer's experience points: the level header and the paged list of records. */
@RunWith(RobolectricTestRunner.class)
public class DesignerExperienceActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Builds a successful reply with ten records numbered from the argument upward, each with desc
     * 订单 plus its number. For example, page(1) gives 1..10 and page(11) gives 11..20. The level
     * fields (current 120, range 100..200) are the same on every page.
     */
    private static String page(int from) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + 10; i++) {
            // The comma goes before every record except the first, so the JSON array stays valid.
            rows.append(i > from ? "," : "").append("{\"experience_id\":\"").append(i)
                    .append("\",\"desc\":\"订单").append(i).append("\",\"value\":\"5\",\"create_time\":\"1700000000\"}");
        }
        return "{\"code\":1,\"data\":{\"experience_current\":\"120\",\"experience_range_min\":\"100\","
                + "\"experience_range_max\":\"200\",\"designer_type\":\"1\",\"list\":[" + rows + "]}}";
    }

    /**
     * Creates and binds a fresh holder for the position outside the list's own layout, so rows
     * that are off screen can still be checked. Taking the view type from the adapter gives header
     * and record rows their own layouts.
     */
    private static boolean rowShows(RecyclerView list, int position, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return shows(holder.itemView, text);
    }

    private RecyclerView open() throws Exception {
        backend.answer("designerapi/experienceInfo", page(1));
        DesignerExperienceActivity experience = Robolectric.buildActivity(DesignerExperienceActivity.class)
                .setup().get();
        backend.request("designerapi/experienceInfo");
        Backend.settle();
        return experience.findViewById(R.id.experience_recycle);
    }

    @Test
    public void theFirstPageShowsEveryRecordBelowTheHeader() throws Exception {
        RecyclerView list = open();
        // 11 is the header at position 0 plus records 1..10 at positions 1..10.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(rowShows(list, 0, "120"));
        assertTrue(rowShows(list, 1, "订单1"));
        assertTrue(rowShows(list, 10, "订单10"));
    }

    @Test
    public void reachingTheBottomAsksForTheSecondPage() throws Exception {
        RecyclerView list = open();
        // The reply for the next page is set before the scroll that leads to the request.
        backend.answer("designerapi/experienceInfo", page(11));
        // Scrolling far past the content reaches the bottom whatever the row heights are.
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        String query = backend.request("designerapi/experienceInfo").query;
        assertTrue(query, query.startsWith("page=2&"));
        Backend.settle();
        // 21 is the header plus two pages of ten; record 11 is at position 11.
        assertEquals(21, list.getAdapter().getItemCount());
        assertTrue(rowShows(list, 11, "订单11"));
    }
}
