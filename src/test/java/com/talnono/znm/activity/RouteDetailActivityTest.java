/*
 * Opens the route detail screen through enter with hash h1 and order 31, and checks what each
 * scripted tripapi/route answer leads to. Two days give a pager of three pages. The user's own
 * route shows its features, a guide tip a second later, and a more menu with download, change and
 * share. No answer at all shows the reload message. Moving to the first day's page shows its
 * points on screen beside a map icon.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A route's detail: its overview and one page per day, from the backend's route. */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Starts from a plain activity so that enter builds the intent, then builds the screen from
     * it. Each test reads the route request afterwards.
     */
    private Activity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouteDetailActivity.enter(from, "h1", "31", false);
        return Robolectric.buildActivity(RouteDetailActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void routeShowsAnOverviewAndAPagePerDay() throws Exception {
        backend.answer("tripapi/route", "{\"code\":1,\"data\":{\"route_id\":\"9\",\"route_title\":\"杭州三日\","
                + "\"days\":[{\"day_index\":\"1\",\"title\":\"西湖\",\"day_date\":\"05.01\",\"day_time\":\"1714492800\"},"
                + "{\"day_index\":\"2\",\"title\":\"灵隐\",\"day_date\":\"05.02\",\"day_time\":\"1714579200\"}]}}");
        Activity detail = open();
        BackendStandIn.Request asked = backend.request("tripapi/route");
        // The query must begin with route_hash=h1&order_id=31. The query itself is the failure
        // message, so a mismatch prints it.
        assertTrue(asked.query, asked.query.startsWith("route_hash=h1&order_id=31"));
        Backend.settle();
        ViewPager pages = detail.findViewById(R.id.content_viewpager);
        // Two days give three pages.
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(StartTest.shows(detail.getWindow().getDecorView(), "杭州三日"));
        assertFalse(StartTest.shows(detail.getWindow().getDecorView(), "网络异常，轻击屏幕重新加载"));
    }

    /**
     * A route with my_route and is_need_confirm set to "1", two features and two days, shared by
     * two tests.
     */
    private static final String OWN_ROUTE = "{\"code\":1,\"data\":{\"route_id\":\"9\",\"route_title\":\"杭州三日\","
            + "\"start_date\":\"2024.05.01\",\"end_date\":\"2024.05.02\",\"my_route\":\"1\",\"is_need_confirm\":\"1\",\"share_url\":\"http://example.com/r9\","
            + "\"route_feature\":[{\"title\":\"湖上看日出\"},{\"title\":\"龙井品茶\"}],"
            + "\"days\":[{\"day_index\":\"1\",\"title\":\"西湖\",\"day_time\":\"1714492800\"},"
            + "{\"day_index\":\"2\",\"title\":\"灵隐\",\"day_time\":\"1714579200\"}]}}";

    @Test
    public void firstOpeningOfOwnRouteShowsItsFeaturesAndTheGuide() throws Exception {
        backend.answer("tripapi/route", OWN_ROUTE);
        Activity detail = open();
        backend.request("tripapi/route");
        Backend.settle();
        // the guide shows its first tip under the features a moment later
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(StartTest.shows(detail.getWindow().getDecorView(), "湖上看日出"));
        // The guide text is looked for only inside feature_layout, including its line break.
        assertTrue(StartTest.shows(detail.findViewById(R.id.feature_layout), "这是本次行程中的\n特色亮点"));
    }

    @Test
    public void ownRoutesMoreMenuOffersDownloadShareAndChange() throws Exception {
        backend.answer("tripapi/route", OWN_ROUTE);
        Activity detail = open();
        backend.request("tripapi/route");
        Backend.settle();
        detail.findViewById(R.id.right_icon).performClick();
        // getLatestDialog returns the most recently created dialog, here the menu opened by the
        // click.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertTrue(StartTest.shows(menu.getWindow().getDecorView(), "下载"));
        assertTrue(StartTest.shows(menu.getWindow().getDecorView(), "修改需求"));
        menu.findViewById(R.id.share_text).performClick();
        assertEquals(ShareActivity.class.getName(),
                Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routeTheBackendCannotGiveOffersReload() {
        // No answer is scripted, and the screen must then offer the reload message.
        Activity detail = open();
        backend.request("tripapi/route");
        Backend.settle();
        assertTrue(StartTest.shows(detail.getWindow().getDecorView(), "网络异常，轻击屏幕重新加载"));
    }

    @Test
    public void aDayPageShowsItsPointsOnScreenBesideTheMapButton() throws Exception {
        // Day 1 holds two entries of type point under the key daliy, and day 2 holds none.
        backend.answer("tripapi/route", "{\"code\":1,\"data\":{\"route_id\":\"9\",\"route_title\":\"杭州两日\","
                + "\"days\":[{\"day_index\":\"1\",\"title\":\"西湖\",\"day_date\":\"05.01\",\"day_time\":\"1714492800\","
                + "\"daliy\":[{\"daliy_type\":\"point\",\"daliy_id\":\"1\",\"title\":\"断桥\",\"point_id\":\"5\"},"
                + "{\"daliy_type\":\"point\",\"daliy_id\":\"2\",\"title\":\"雷峰塔\",\"point_id\":\"6\"}]},"
                + "{\"day_index\":\"2\",\"title\":\"灵隐\",\"day_date\":\"05.02\",\"day_time\":\"1714579200\"}]}}");
        Activity detail = open();
        backend.request("tripapi/route");
        Backend.settle();
        ViewPager pages = detail.findViewById(R.id.content_viewpager);
        // Passing false jumps to page 1 without a smooth scroll, so the page is in place before
        // the checks.
        pages.setCurrentItem(1, false);
        Backend.settle();
        assertTrue(onScreen(detail.getWindow().getDecorView(), "断桥"));
        assertNotNull(((ImageView) detail.findViewById(R.id.map_icon)).getDrawable());
        // This answer has neither my_route nor is_need_confirm, and the confirm prompt must not
        // appear.
        assertFalse(StartTest.shows(detail.getWindow().getDecorView(), "行程暂未确认，点击确认"));
    }

    /** Whether a shown TextView with the text has some of its area on the screen. */
    private static boolean onScreen(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // isShown needs the view and all its ancestors to be visible and attached.
            // getGlobalVisibleRect is false when no part of the view lies in the visible area.
            return view.isShown() && view.getGlobalVisibleRect(new Rect());
        }
        // Returns true at the first match that is on screen. A match that is off screen does not
        // stop the search of later children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (onScreen(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
