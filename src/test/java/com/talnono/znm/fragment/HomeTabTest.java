/*
 * Checks the home tab of TabMainActivity against canned answers to the home-data request. The
 * tests cover which sections and texts appear, which screens a tap opens, the timed switching of
 * the picks, pull-to-refresh, journal paging and the error case. Each test starts from openHome,
 * which registers the answer, builds the activity and settles, then searches the window with find
 * and shows. find returns the nearest clickable ancestor of a visible matching text, so its result
 * can be clicked directly, and pager and pagerHeight climb from it to the enclosing AutoViewPager.
 * Request counts from the Backend rule show whether a load was sent again.
 */
package com.talnono.znm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.NewDesignerCustomSearchActivity;
import com.talnono.znm.activity.StudioDetailActivity;
import com.talnono.znm.activity.StudioListActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.view.AutoViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;

/** The home tab: its sections from tripIndex/homeData2, taps on them, pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * A shared studio fixture: the detail intent must carry its id 7, and the tests search for its
     * brand name.
     */
    private static final String STUDIO = "{\"id\":\"7\",\"brand_name\":\"山海旅行工作室\",\"slogan\":\"把每段路走成故事\"}";

    /**
     * As a JUnit rule it is set up for each test, so answers and the request log never carry over
     * between tests.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * data is the raw JSON for the data field, wrapped in a success envelope with code 1. The
     * answer has to be registered before setup, because creating the tab sends the request at
     * once; settle then lets the answer reach the views before any assertion.
     */
    private Activity openHome(String data) throws Exception {
        backend.answer("tripIndex/homeData2", "{\"code\":1,\"data\":" + data + "}");
        Activity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        assertNotNull(backend.request("tripIndex/homeData2"));
        Backend.settle();
        return tabs;
    }

    @Test
    public void homeBuildsArticleDesignerAndReviewSections() throws Exception {
        // The second designer group has an empty list, and there is no recommended_studios key.
        // These two gaps are what the negative assertions below rely on.
        Activity tabs = openHome("{\"recommended_articles\":[{\"id\":\"3\",\"type\":\"4\",\"title\":\"秋天去京都\"}],"
                + "\"recommended_designer_groups\":[{\"group_name\":\"海岛专家\",\"list\":["
                + "{\"designer_id\":\"51\",\"name\":\"林小舟\",\"good_appraise_rate\":\"0.956\"}]},"
                + "{\"group_name\":\"空的分组\",\"list\":[]}],"
                + "\"recommended_appraises\":[{\"appraise_id\":\"9\",\"uname\":\"旅人甲\",\"content\":\"安排得很周到\"}]}");
        View root = tabs.getWindow().getDecorView();
        assertTrue(shows(root, "编辑精选"));
        assertTrue("the designer section's heading leads to the recommended designers", shows(root, "推荐设计师"));
        assertTrue(shows(root, "海岛专家"));
        assertFalse("a group with no designers gets no tab", shows(root, "空的分组"));
        assertTrue(shows(root, "林小舟"));
        // The designer's good_appraise_rate of "0.956" is expected to appear as the text 95.6%.
        assertTrue(shows(root, "95.6%"));
        assertTrue(shows(root, "真实用户评价"));
        assertFalse("no studios, no studio section", shows(root, "严选定制品牌"));
        // the travel journals are asked for from their first page
        assertTrue(backend.request("travelJournal/recommendPage").query.startsWith("page=1&"));
    }

    @Test
    public void tappingHomeItemsOpensTheirScreens() throws Exception {
        // One studio and one non-empty designer group, so both sections have something to tap.
        Activity tabs = openHome("{\"recommended_studios\":[" + STUDIO + "],"
                + "\"recommended_designer_groups\":[{\"group_name\":\"海岛专家\",\"list\":["
                + "{\"designer_id\":\"51\",\"name\":\"林小舟\"}]}]}");
        View root = tabs.getWindow().getDecorView();

        // A height above zero shows the pager was measured to fit its cards; at zero height the
        // cards would be laid out but not visible.
        assertTrue("the studios' pager is as high as its cards", pagerHeight(find(root, "山海旅行工作室")) > 0);
        find(root, "山海旅行工作室").performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each tap is
        // checked only against the intent it fired.
        Intent studio = shadowOf(tabs).getNextStartedActivity();
        assertEquals(StudioDetailActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals("7", studio.getStringExtra("studioId"));

        // Tapping the section heading, not a card, is expected to open the full studio list.
        find(root, "严选定制品牌").performClick();
        assertEquals(StudioListActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        find(root, "林小舟").performClick();
        Intent designer = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DesignerDetailActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals("51", designer.getStringExtra("designerId"));

        tabs.findViewById(R.id.search_layout).performClick();
        assertEquals(NewDesignerCustomSearchActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorsPicksOpenTheirDesignerAndTheirArticle() throws Exception {
        // The first pick has type 5 and carries its own recommended_designers. The second has type
        // 4 and a target_uri, so the designer name and the article title inside the picks should
        // lead to different screens.
        Activity tabs = openHome("{\"recommended_articles\":["
                + "{\"id\":\"3\",\"type\":\"5\",\"title\":\"秋天去京都\",\"recommended_designers\":[{\"designer_id\":\"51\",\"name\":\"林小舟\"}]},"
                + "{\"id\":\"4\",\"type\":\"4\",\"title\":\"冬天去北海道\",\"target_uri\":\"https://example.org/hokkaido\"}]}");
        View root = tabs.getWindow().getDecorView();
        assertTrue("the picks' pager is as high as its cards", pagerHeight(find(root, "冬天去北海道")) > 0);
        find(root, "林小舟").performClick();
        Intent designer = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DesignerDetailActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals("51", designer.getStringExtra("designerId"));

        // A type 4 pick opens its target_uri in WebViewActivity under the extra "url".
        find(root, "冬天去北海道").performClick();
        Intent article = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://example.org/hokkaido", article.getStringExtra("url"));
    }

    @Test
    public void scheduleEditorsPicksOpenTheirPagesFromTheWholeCard() throws Exception {
        // Types 2 and 3 with no target_uri. The title's clickable ancestor is the whole card, so a
        // click on the title stands for a click on the card.
        Activity tabs = openHome("{\"recommended_articles\":[{\"id\":\"5\",\"type\":\"2\",\"title\":\"春天去富士山\"},"
                + "{\"id\":\"6\",\"type\":\"3\",\"title\":\"夏天去冲绳\"}]}");
        View root = tabs.getWindow().getDecorView();
        // Each pass consumes exactly one started intent, so the second title cannot pass on the
        // intent left by the first click.
        for (String title : new String[]{"春天去富士山", "夏天去冲绳"}) {
            find(root, title).performClick();
            assertEquals(WebViewActivity.class.getName(),
                    shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void editorsPicksPlayOnAfterTheUserScrollsAndStops() throws Exception {
        // Two picks, so the pager has a next item to move to.
        Activity tabs = openHome("{\"recommended_articles\":[{\"id\":\"3\",\"type\":\"4\",\"title\":\"秋天去京都\"},"
                + "{\"id\":\"4\",\"type\":\"4\",\"title\":\"冬天去北海道\"}]}");
        View root = tabs.getWindow().getDecorView();
        // The current item is read from the inner ViewPager, which the test expects as the
        // AutoViewPager's first child.
        ViewPager picks = (ViewPager) pager(find(root, "秋天去京都")).getChildAt(0);
        assertEquals(0, picks.getCurrentItem());
        android.support.v4.widget.NestedScrollView scroll = tabs.findViewById(R.id.nested_scroll_view);
        // Two scroll steps stand in for the user scrolling. Nothing scrolls afterwards, which is
        // the stop the picks wait for before playing on.
        scroll.scrollTo(0, 10);
        scroll.scrollTo(0, 20);
        assertEquals(20, scroll.getScrollY());
        // the picks switch every 20 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals("the picks play on once the page stops", 1, picks.getCurrentItem());
    }

    @Test
    public void bannerTapOpensItsPage() throws Exception {
        // A single footer ad under footer_ads.all. Its click must pass target_uri as "url" and
        // title as "title".
        Activity tabs = openHome("{\"footer_ads\":{\"all\":[{\"id\":\"1\",\"title\":\"春季特惠\","
                + "\"target_uri\":\"https://example.org/spring\"}]}}");
        // The banner has no text for find to match, so it is looked up by type under
        // content_layout instead.
        View banner = findBanner(tabs.findViewById(R.id.content_layout));
        assertNotNull("the footer ad shows", banner);
        banner.performClick();
        Intent page = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/spring", page.getStringExtra("url"));
        assertEquals("春季特惠", page.getStringExtra("title"));
    }

    @Test
    public void pullToRefreshShowsTheNewHomeData() throws Exception {
        Activity tabs = openHome("{\"recommended_studios\":[" + STUDIO + "]}");
        View root = tabs.getWindow().getDecorView();
        assertTrue(shows(root, "山海旅行工作室"));

        // The new answer is registered before the pull, so the reload gets a different studio than
        // the first load.
        backend.answer("tripIndex/homeData2", "{\"code\":1,\"data\":{\"recommended_studios\":"
                + "[{\"id\":\"8\",\"brand_name\":\"云间旅行社\"}]}}");
        // Counting before the pull lets the assertion require exactly one more home request.
        int before = count("tripIndex/homeData2");
        SwipeRefreshLayout refresh = tabs.findViewById(R.id.refresh_layout);
        // Setting the spinner on mirrors the state a real gesture leaves, since pull only calls
        // the listener. The last assertion then checks that the fragment turned the spinner off.
        refresh.setRefreshing(true);
        pull(refresh);
        Backend.settle();
        assertEquals(before + 1, count("tripIndex/homeData2"));
        assertTrue(shows(root, "云间旅行社"));
        // The old studio disappearing shows that the section was replaced rather than appended to.
        assertFalse(shows(root, "山海旅行工作室"));
        assertFalse("the spinner stops", refresh.isRefreshing());
    }

    @Test
    public void travelJournalsFillTheirSectionAndPageInAtTheBottom() throws Exception {
        // total is 2 but page 1 holds one journal, so reaching the bottom should ask for page 2.
        backend.answer("travelJournal/recommendPage", "{\"code\":1,\"data\":{\"total\":\"2\",\"list\":["
                + "{\"id\":\"1\",\"journal\":{\"id\":\"31\",\"title\":\"京都的秋\",\"point_name\":\"京都\"}}]}}");
        Activity tabs = openHome("{\"recommended_studios\":[" + STUDIO + "]}");
        assertTrue(shows(tabs.getWindow().getDecorView(), "京都的秋"));

        backend.answer("travelJournal/recommendPage", "{\"code\":1,\"data\":{\"list\":[]}}");
        android.support.v4.widget.NestedScrollView scroll = tabs.findViewById(R.id.nested_scroll_view);
        // 100000 is past the content height, so the scroll is clamped to the bottom, which is
        // where the next page is requested.
        scroll.scrollTo(0, 100000);
        Backend.settle();
        assertTrue(backend.request("travelJournal/recommendPage").query.startsWith("page=2&"));
        int sent = count("travelJournal/recommendPage");
        // Going back up and down again reaches the bottom a second time. Because page 2 came back
        // empty, the count must not change.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        Backend.settle();
        assertEquals("an empty page ends the paging", sent, count("travelJournal/recommendPage"));
    }

    @Test
    public void anEditedJournalReloadsTheJournalsEvenWhenNoneWereShown() throws Exception {
        // No journal answer has been registered yet, so the journal section starts empty.
        Activity tabs = openHome("{\"recommended_studios\":[" + STUDIO + "]}");
        assertFalse(shows(tabs.getWindow().getDecorView(), "京都的秋"));
        // The journal answer exists only from here on, so the title can appear only through a load
        // triggered by the event.
        backend.answer("travelJournal/recommendPage", "{\"code\":1,\"data\":{\"list\":["
                + "{\"id\":\"1\",\"journal\":{\"id\":\"31\",\"title\":\"京都的秋\",\"point_name\":\"京都\"}}]}}");
        // Posted on the default EventBus; nothing else in this test asks for the journals again.
        EventBus.getDefault().post(new EventBusModel.RefreshExperienceListEvent());
        Backend.settle();
        assertTrue(shows(tabs.getWindow().getDecorView(), "京都的秋"));
    }

    @Test
    public void homeTreatsAnErrorCodeAsAFailedLoad() throws Exception {
        // Code 0 arrives with otherwise valid data. The studio must still stay hidden and the
        // reload text must show.
        backend.answer("tripIndex/homeData2", "{\"code\":0,\"msg\":\"系统繁忙\",\"data\":{\"recommended_studios\":[" + STUDIO + "]}}");
        // Built directly rather than through openHome, because openHome always wraps its data with
        // code 1.
        Activity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        assertNotNull(backend.request("tripIndex/homeData2"));
        Backend.settle();
        View root = tabs.getWindow().getDecorView();
        assertFalse(shows(root, "山海旅行工作室"));
        assertTrue(shows(root, "重新加载"));
    }

    /** What a user's pull does: the layout tells its listener to refresh. */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // Reads the layout's private mListener by reflection, so it depends on that field name in
        // the support library. onRefresh then runs synchronously on the test thread.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /**
     * Matches on the exact path and ignores the query, so every page of a paged path is counted.
     */
    private int count(String path) {
        int n = 0;
        for (com.talnono.backend.BackendStandIn.Request request : backend.requests()) {
            if (request.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /** The footer ad: an image view inside the pager the fragment adds for it. */
    private static View findBanner(View view) {
        // The view must be both a NetworkImageView and clickable, so image views without a
        // listener are skipped. The search is depth-first and the first match wins.
        if (view instanceof com.talnono.znm.view.NetworkImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Climbs parent by parent, so the view must lie inside an AutoViewPager, because that is the
     * loop's only stop.
     */
    private static int pagerHeight(View view) {
        while (!(view instanceof AutoViewPager)) {
            view = (View) view.getParent();
        }
        return view.getHeight();
    }

    /** The pager that shows the view. */
    private static AutoViewPager pager(View view) {
        // Same climb as pagerHeight, returning the pager itself instead of its height.
        while (!(view instanceof AutoViewPager)) {
            view = (View) view.getParent();
        }
        return (AutoViewPager) view;
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The shown view with the text, or its nearest clickable parent. */
    static View find(View view, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so text inside a hidden
        // section counts as not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact, not a substring. contentEquals compares against any CharSequence, so
        // styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            // Climbs until it finds an ancestor with a click listener, or the parent is no longer
            // a View at the top of the tree.
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            // If no ancestor is clickable, the text view itself is returned, so shows still works
            // for plain labels.
            return target.hasOnClickListeners() ? target : view;
        }
        // Children are searched in order, so when the same text appears twice the earlier one in
        // the tree is the one returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
