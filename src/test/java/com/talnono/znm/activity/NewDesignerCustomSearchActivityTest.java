/*
 * Tests the search screen against canned backend answers. open() builds the screen and settles its
 * startup hot-options load. search() types into the bar's box, fires the keyboard search action
 * and waits until a new search/list request appears. Helpers walk the view tree for the search box
 * and visible texts, and BackendPost reads fields back out of the form body the screen sent. The
 * cases cover the grouped all-type results with their "more" links, the empty view after a failed
 * or empty answer, the search/foresee suggestions, and the ten-entry history stored in preferences
 * under "data".
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import java.net.URLDecoder;

/** Search: the full search with its sections and "more" links, suggestions, the history. */
@RunWith(RobolectricTestRunner.class)
public class NewDesignerCustomSearchActivityTest {

    @Rule
    public Backend backend = new Backend();

    private NewDesignerCustomSearchActivity open() {
        NewDesignerCustomSearchActivity search = Robolectric.buildActivity(NewDesignerCustomSearchActivity.class).setup().get();
        // The hot-options request is looked up before settling, so every test starts from a screen
        // whose startup load is already done.
        backend.request("search/HotOptions");
        Backend.settle();
        return search;
    }

    private static EditText box(NewDesignerCustomSearchActivity search) {
        // The box is the first EditText found depth-first under the screen's navigationBar. The
        // cast holds only while the bar contains one.
        return (EditText) first(search.navigationBar, EditText.class);
    }

    /** Types the words, presses the keyboard's search key and waits for the answer. */
    private void search(NewDesignerCustomSearchActivity search, String words) {
        // The number of search/list requests before typing is the baseline, and the wait below
        // ends as soon as it grows.
        int sent = searches();
        EditText box = box(search);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Settles up to 30 rounds until a new search/list request shows up, because the search may
        // only go out after pending work runs. With no request the loop just stops after 30
        // rounds. The extra settle afterwards lets the answer be laid out.
        for (int i = 0; i < 30 && searches() == sent; i++) {
            Backend.settle();
        }
        Backend.settle();
    }

    /**
     * Counts every recorded search/list request, repeats included, so two identical searches still
     * count as two.
     */
    private int searches() {
        int n = 0;
        for (com.talnono.backend.BackendStandIn.Request request : backend.requests()) {
            n += request.path.equals("search/list") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void searchShowsEachSectionAndItsMoreLink() throws Exception {
        // The route section has count 5 but lists four items, to test the cap on shown routes. The
        // article count 1 equals its list length, to test that no more link appears.
        backend.answer("search/list", "{\"code\":1,\"data\":{"
                + "\"city\":{\"count\":\"2\",\"list\":[{\"place_id\":\"11\",\"place_name_cn\":\"京都\",\"place_name_en\":\"Kyoto\"}]},"
                + "\"article\":{\"count\":\"1\",\"list\":[{\"article_id\":\"3\",\"title\":\"京都赏枫指南\"}]},"
                + "\"designer\":{\"count\":\"8\",\"list\":[{\"user_id\":\"51\",\"uname\":\"林小舟\"}]},"
                + "\"route\":{\"count\":\"5\",\"list\":[{\"route_id\":\"101\",\"route_title\":\"京都赏枫七日\"},"
                + "{\"route_id\":\"102\",\"route_title\":\"关西五日\"},{\"route_id\":\"103\",\"route_title\":\"奈良一日\"},"
                + "{\"route_id\":\"104\",\"route_title\":\"大阪三日\"}]},"
                + "\"studio\":{\"count\":\"1\",\"list\":[{\"studio_id\":\"7\",\"brand_name\":\"山海旅行工作室\"}]}}}");
        NewDesignerCustomSearchActivity search = open();
        search(search, "京都");

        // The screen posts the search as type=all, with the typed words as q.
        BackendPost sent = new BackendPost(backend.request("search/list").body);
        assertEquals("all", sent.get("type"));
        assertEquals("京都", sent.get("q"));
        View root = search.getWindow().getDecorView();
        for (String shown : new String[]{"目的地", "京都", "文章", "京都赏枫指南", "设计师", "林小舟", "行程",
                "京都赏枫七日", "奈良一日", "品牌", "山海旅行工作室"}) {
            assertTrue(shown, shows(root, shown));
        }
        // Only the first three routes are shown, so the fourth, 大阪三日, must be absent.
        assertFalse("three routes at most", shows(root, "大阪三日"));
        assertFalse("no more link when all are shown", shows(root, "查看更多文章... (1)"));
        assertTrue(shows(root, "查看更多设计师... (8)"));

        // The more link text carries the section's count from the answer, so route count 5 gives
        // "(5)". Tapping it passes the searched words on as searchKey.
        find(root, "查看更多行程... (5)").performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(TripListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("京都", more.getStringExtra("searchKey"));
        find(root, "查看更多设计师... (8)").performClick();
        assertEquals(DesignerMoreListActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchWithoutResultsShowsTheEmptyView() throws Exception {
        NewDesignerCustomSearchActivity search = open();
        search(search, "火星");   // no answer: the backend fails
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_layout).getVisibility());

        // The second run uses a fresh screen and an answer whose only section is empty. Here the
        // empty view comes from empty results rather than from a failed request.
        backend.answer("search/list", "{\"code\":1,\"data\":{\"route\":{\"count\":\"0\",\"list\":[]}}}");
        search = open();
        search(search, "月球");
        assertEquals("月球", new BackendPost(backend.request("search/list").body).get("q"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void resultsAfterAnEmptySearchHideTheEmptyView() throws Exception {
        NewDesignerCustomSearchActivity search = open();
        search(search, "火星");   // no answer: the backend fails
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_layout).getVisibility());

        // The same screen is reused after the empty view appeared, so the view must be set to GONE
        // again and not merely covered.
        backend.answer("search/list", "{\"code\":1,\"data\":{\"studio\":{\"count\":\"1\","
                + "\"list\":[{\"studio_id\":\"7\",\"brand_name\":\"山海旅行工作室\"}]}}}");
        search(search, "京都");
        assertTrue(shows(search.getWindow().getDecorView(), "山海旅行工作室"));
        assertEquals(View.GONE, search.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void typingShowsSuggestionsAndTappingOneSearchesIt() throws Exception {
        backend.answer("search/foresee", "{\"code\":1,\"data\":[{\"name\":\"京都\"},{\"name\":\"京都府\"}]}");
        backend.answer("search/list", "{\"code\":1,\"data\":{\"studio\":{\"count\":\"1\","
                + "\"list\":[{\"studio_id\":\"7\",\"brand_name\":\"山海旅行工作室\"}]}}}");
        NewDesignerCustomSearchActivity search = open();
        // Setting the text alone, with no search action, sends search/foresee with q as its first
        // query field.
        box(search).setText("京");
        assertTrue(URLDecoder.decode(backend.request("search/foresee").query, "UTF-8").startsWith("q=京&"));
        // Settling after the request check lets the suggestions answer fill search_result_layout.
        Backend.settle();
        View suggestion = find(search.findViewById(R.id.search_result_layout), "京都府");
        assertNotNull(suggestion);

        // Tapping a suggestion fills the box with it and runs a full search for it, which is
        // checked through both the body's q and the box text.
        suggestion.performClick();
        Backend.settle();
        assertEquals("京都府", new BackendPost(backend.request("search/list").body).get("q"));
        assertEquals("京都府", box(search).getText().toString());
        assertTrue(shows(search.getWindow().getDecorView(), "山海旅行工作室"));
    }

    @Test
    public void historyKeepsTheLastTenSearchesNewestFirst() throws Exception {
        // Stores ten entries newest first: index 10 with 词10 down to index 1 with 词1, with a comma
        // between entries and a "]" after the last.
        StringBuilder stored = new StringBuilder("[");
        for (int i = 10; i >= 1; i--) {
            stored.append("{\"index\":").append(i).append(",\"content\":\"词").append(i).append("\"}")
                    .append(i > 1 ? "," : "]");
        }
        PreferencesUtils.putString("data", stored.toString());
        NewDesignerCustomSearchActivity search = open();
        assertTrue(shows(search.getWindow().getDecorView(), "词10"));

        // Searching 词3 again gives it index 11, one past the highest stored index of 10. It must
        // then appear once only, and there must still be ten entries.
        search(search, "词3");      // searched again: moves to the top, no second entry
        String history = PreferencesUtils.getString("data");
        assertTrue(history, history.startsWith("[{\"index\":11,\"content\":\"词3\"}"));
        // Splitting on 词3" yields one piece more than the number of matches, so the length minus
        // one counts them. The closing quote keeps other words out of the match.
        assertEquals(1, history.split("词3\"").length - 1);
        assertEquals(10, history.split("content").length - 1);

        // An eleventh distinct word gets index 12 and pushes out 词1, the oldest entry. The quote
        // in 词1" stops 词10 from matching, and the entry count stays at ten.
        search(search, "新词");     // an eleventh: the oldest goes
        history = PreferencesUtils.getString("data");
        assertTrue(history, history.startsWith("[{\"index\":12,\"content\":\"新词\"}"));
        assertFalse(history, history.contains("词1\""));
        assertEquals(10, history.split("content").length - 1);

        // Clearing the records leaves an empty JSON array stored under "data", not a missing key.
        search.findViewById(R.id.tv_cancel_record).performClick();
        assertEquals("[]", PreferencesUtils.getString("data"));
    }

    @Test
    public void aNewSearchShowsOnlyTheBarsSearchBoxAndNoEmptyMessage() throws Exception {
        NewDesignerCustomSearchActivity search = open();
        // The first EditText in the whole window must be the bar's box, so no other edit field
        // comes before it in the tree.
        assertEquals(box(search), first(search.getWindow().getDecorView(), EditText.class));
        assertFalse(shows(search.getWindow().getDecorView(), "没有找到相关结果"));
    }

    /** The url-encoded form body the app sent. */
    static class BackendPost {
        private final String body;

        BackendPost(String body) {
            this.body = body;
        }

        /**
         * Splits the body on "&" and each pair on its first "=" only, so a value containing "="
         * stays whole, and URL-decodes both name and value. The first matching name wins, a name
         * without "=" gives "", and a missing name gives null. For example,
         * "type=all&q=%E4%BA%AC%E9%83%BD" returns 京都 for q.
         */
        String get(String name) throws Exception {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (URLDecoder.decode(kv[0], "UTF-8").equals(name)) {
                    return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                }
            }
            return null;
        }
    }

    /**
     * Searches depth-first, checking the view itself before its children and the children in index
     * order, and returns null when nothing matches. Unlike find, it ignores visibility.
     */
    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The shown view with the text, or its nearest clickable parent. */
    static View find(View view, String text) {
        // A view that is not VISIBLE cuts off its whole subtree, so texts under a GONE or
        // INVISIBLE parent count as not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Edit fields are skipped, so text typed in the search box is never taken for a shown
        // result. contentEquals compares only the characters, whatever CharSequence type the view
        // holds.
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            // Climbs the parents until one has a click listener. If none in the chain has one, the
            // text view itself is returned, so a caller can still click what it found.
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.hasOnClickListeners() ? target : view;
        }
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
