/*
 * Drives the search "more" screens against a scripted backend: each test queues a search/list
 * answer, opens a screen with the search key 京都, and checks both the posts it sent and the text it
 * shows. open, posts and awaitPosts count search/list requests, so a test waits for exactly the
 * next post instead of a fixed number of settles, and scrollToEnd builds its paging on the same
 * count. The trip list tests cover paging to a short last page, a failed next page, and a failed
 * or empty first page. The last test runs four other list screens from one answer that holds every
 * kind.
 */
package com.talnono.znm.activity;

import static com.talnono.znm.activity.NewDesignerCustomSearchActivityTest.find;
import static com.talnono.znm.activity.NewDesignerCustomSearchActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.activity.NewDesignerCustomSearchActivityTest.BackendPost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "more" lists search opens, and the paging they share (CommonMoreActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommonMoreActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Builds one page of routes numbered from, from+1, ..., from+count-1; routes(11, 3) gives
     * routes 11, 12 and 13, titled 行程11 to 行程13. The count field stays 99 whatever the length, so
     * the tests' end-of-list expectations follow from a page shorter than ten, not from the count.
     */
    private static String routes(int from, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // No comma goes before the first row, because the builder is still empty at that
            // point.
            list.append(list.length() == 0 ? "" : ",")
                    .append("{\"route_id\":\"").append(i).append("\",\"route_title\":\"行程").append(i).append("\"}");
        }
        return "{\"code\":1,\"data\":{\"route\":{\"count\":\"99\",\"list\":[" + list + "]}}}";
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent().putExtra("searchKey", "京都");
        // The new screen is expected to send the first search post itself, so the count is taken
        // before the screen exists.
        int sent = posts();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        awaitPosts(sent + 1);
        return activity;
    }

    private int posts() {
        int n = 0;
        for (BackendStandIn.Request request : backend.requests()) {
            n += request.path.equals("search/list") ? 1 : 0;
        }
        return n;
    }

    /** Waits until the backend has had that many posts, then lets the answers arrive. */
    private void awaitPosts(int count) {
        // The wait stops after 30 settles, so a screen that never posts ends the loop and leaves
        // the failure to the test's assertions instead of hanging.
        for (int i = 0; i < 30 && posts() < count; i++) {
            Backend.settle();
        }
        Backend.settle();
    }

    /** The user scrolls the list to its end. */
    private void scrollToEnd(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int sent = posts();
        // 100000 pixels is far more than any list here, so one call reaches the bottom.
        list.scrollBy(0, 100000);
        Backend.settle();
        // When the scroll posted a page request, awaitPosts with the current count skips its loop
        // and adds one more settle so the answer can arrive; with no new post, nothing more is
        // done.
        if (posts() > sent) {
            awaitPosts(posts());
        }
    }

    @Test
    public void tripListPagesInAsTheUserScrollsAndEndsWithNoMore() throws Exception {
        backend.answer("search/list", routes(1, 10));
        TripListActivity trips = open(TripListActivity.class);
        BackendPost first = new BackendPost(backend.request("search/list").body);
        assertEquals("route", first.get("type"));
        assertEquals("京都", first.get("q"));
        assertEquals("1", first.get("page"));
        View root = trips.getWindow().getDecorView();
        assertTrue(shows(root, "更多行程"));
        assertTrue(shows(root, "行程1"));

        backend.answer("search/list", routes(11, 3));
        scrollToEnd(trips);
        // The request the scroll sent must ask for page 2 after the first full page of ten.
        assertEquals("2", new BackendPost(backend.request("search/list").body).get("page"));
        Backend.settle();
        RecyclerView list = trips.findViewById(R.id.recycler_view);
        // Traced: ten routes plus three from the second page plus one footer row gives 14.
        assertEquals("13 routes and the no-more footer", 14, list.getAdapter().getItemCount());
        // A second scroll brings the footer into view so that its no-more text can be found.
        scrollToEnd(trips);
        assertTrue(shows(root, trips.getString(R.string.progress_no_more_text)));

        // After the short page, nothing more should be posted, however far the user scrolls.
        int sent = posts();
        scrollToEnd(trips);
        assertEquals("no request after the last page", sent, posts());
    }

    @Test
    public void failedNextPageEndsTheList() throws Exception {
        backend.answer("search/list", routes(1, 10));
        TripListActivity trips = open(TripListActivity.class);
        // A code 0 answer for page 2 is expected to end the list: ten routes plus the footer, and
        // no later request.
        backend.answer("search/list", "{\"code\":0,\"msg\":\"error\"}");
        scrollToEnd(trips);
        assertEquals("2", new BackendPost(backend.request("search/list").body).get("page"));
        Backend.settle();
        RecyclerView list = trips.findViewById(R.id.recycler_view);
        assertEquals("10 routes and the no-more footer", 11, list.getAdapter().getItemCount());
        int sent = posts();
        scrollToEnd(trips);
        assertEquals(sent, posts());
    }

    @Test
    public void failedOrEmptyFirstPageShowsItsState() throws Exception {
        TripListActivity trips = open(TripListActivity.class);   // no answer: the backend fails
        View root = trips.getWindow().getDecorView();
        assertTrue(shows(root, "网络异常，轻击屏幕重新加载"));

        backend.answer("search/list", routes(1, 2));
        int sent = posts();
        // Tapping the reload text must ask again for page 1, and the answer queued just above is
        // now there for it.
        find(root, "重新加载").performClick();
        awaitPosts(sent + 1);
        assertEquals("1", new BackendPost(backend.request("search/list").body).get("page"));
        assertTrue(shows(root, "行程2"));
        assertFalse(shows(root, "网络异常，轻击屏幕重新加载"));

        // A fresh screen gets a count of 0 and an empty list and should show the empty text.
        backend.answer("search/list", "{\"code\":1,\"data\":{\"route\":{\"count\":\"0\",\"list\":[]}}}");
        trips = open(TripListActivity.class);
        assertTrue(shows(trips.getWindow().getDecorView(), "暂无数据"));
    }

    @Test
    public void eachMoreListAsksForItsKindAndShowsIt() throws Exception {
        backend.answer("search/list", "{\"code\":1,\"data\":{"
                + "\"city\":{\"count\":\"1\",\"list\":[{\"place_id\":\"11\",\"place_name_cn\":\"京都\"}]},"
                + "\"article\":{\"count\":\"1\",\"list\":[{\"article_id\":\"3\",\"title\":\"京都赏枫指南\"}]},"
                + "\"designer\":{\"count\":\"1\",\"list\":[{\"user_id\":\"51\",\"uname\":\"林小舟\"}]},"
                + "\"studio\":{\"count\":\"1\",\"list\":[{\"studio_id\":\"7\",\"brand_name\":\"山海旅行工作室\"}]}}}");
        // Each row holds the screen, the type it must post, its title, and a name from its own
        // section of the shared answer.
        Object[][] lists = {
                {ArticleListActivity.class, "article", "更多文章", "京都赏枫指南"},
                {BrandListActivity.class, "studio", "更多品牌", "山海旅行工作室"},
                {DesignerMoreListActivity.class, "designer", "更多设计师", "林小舟"},
                {DestinationMoreListActivity.class, "city", "更多目的地", "京都"}};
        for (Object[] list : lists) {
            // The table holds plain Objects, so the class needs an unchecked cast.
            @SuppressWarnings("unchecked")
            Activity more = open((Class<? extends Activity>) list[0]);
            BackendPost sent = new BackendPost(backend.request("search/list").body);
            assertEquals(list[1], sent.get("type"));
            assertEquals("京都", sent.get("q"));
            View root = more.getWindow().getDecorView();
            assertTrue((String) list[2], shows(root, (String) list[2]));
            assertTrue((String) list[3], shows(root, (String) list[3]));
        }
        DestinationMoreListActivity places = open(DestinationMoreListActivity.class);
        // The destination list posts a page size of 18.
        assertEquals("18", new BackendPost(backend.request("search/list").body).get("size"));
        // Tapping a place opens a dialog that asks whether to book a trip there, naming 京都;
        // confirming it opens the requirement form.
        places.findViewById(R.id.item_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "立即预约［京都］的旅行？"));
        find(dialog.getWindow().getDecorView(), "立即预约").performClick();
        Backend.settle();
        assertEquals(SubmitRequirementActivity.class.getName(),
                shadowOf(places).getNextStartedActivity().getComponent().getClassName());
    }
}
