package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.bean.EventBusModel;

import io.rong.eventbus.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The "me" tab's follows: the users one follows, on the second page. */
@RunWith(RobolectricTestRunner.class)
public class AttentionDesignerListActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void followedUsersShowWithTheirSigns() throws Exception {
        backend.answer("userFavorite/list", "{\"code\":1,\"data\":{\"total\":\"2\",\"list\":["
                + "{\"id\":\"1\",\"target_id\":\"5\",\"target_data\":{\"user_id\":\"5\",\"user_nickname\":\"周游\",\"user_sign\":\"在路上\"}},"
                + "{\"id\":\"2\",\"target_id\":\"6\",\"target_data\":{\"user_id\":\"6\",\"user_nickname\":\"阿青\",\"user_sign\":\"爱看山\"}}]}}");
        Activity follows = Robolectric.buildActivity(AttentionDesignerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttentionDesignerListActivity.class)).setup().get();
        backend.request("userFavorite/list");
        Backend.settle();
        View root = follows.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "周游"));
        assertTrue(StartTest.shows(root, "爱看山"));
    }

    private static String followed(int from, int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            rows.append(i > from ? "," : "").append("{\"id\":\"").append(i).append("\",\"target_id\":\"").append(i)
                    .append("\",\"target_data\":{\"user_id\":\"").append(i).append("\",\"user_nickname\":\"旅人")
                    .append(i).append("\"}}");
        }
        return "{\"code\":1,\"data\":{\"list\":[" + rows + "]}}";
    }

    /** How many requests asked the given tab (1 designers, 5 users) for the given page. */
    private int pages(int type, int page) {
        int n = 0;
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.path.equals("userFavorite/list") && request.query.startsWith("type=" + type + "&page=" + page + "&")) {
                n++;
            }
        }
        return n;
    }

    /**
     * Scrolls each tab's list to its end in turn, letting each one's page load. The list adds its
     * loading row at once but tells its adapter in a later post, so the stand-in, which answers
     * under its own lock, is held until that post and the layout it asks for are under way, lest
     * the page come in between and be laid out against rows the adapter was not yet told of.
     */
    private void scrollToTheEnd(List<RecyclerView> lists) throws Exception {
        Field server = Backend.class.getDeclaredField("server");
        server.setAccessible(true);
        for (RecyclerView list : lists) {
            synchronized (server.get(backend)) {
                list.scrollBy(0, 100000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            Backend.settle();
        }
    }

    @Test
    public void aRefreshAfterTheLastPageStillPagesOnAtTheBottom() throws Exception {
        backend.answer("userFavorite/list", followed(1, 10));
        AttentionDesignerListActivity follows = Robolectric.buildActivity(AttentionDesignerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttentionDesignerListActivity.class)).setup().get();
        backend.request("userFavorite/list");
        Backend.settle();
        List<RecyclerView> lists = new ArrayList<>();
        for (Fragment fragment : follows.getSupportFragmentManager().getFragments()) {
            lists.add(fragment.getView().findViewById(R.id.content_list));
        }
        assertEquals(2, lists.size());
        backend.answer("userFavorite/list", followed(11, 3));
        scrollToTheEnd(lists);
        assertEquals(1, pages(1, 2));
        assertEquals(1, pages(5, 2));

        backend.answer("userFavorite/list", followed(1, 10));
        EventBus.getDefault().post(new EventBusModel.RefreshFavoriteListEvent());
        Backend.settle();
        assertEquals(2, pages(1, 1));
        assertEquals(2, pages(5, 1));
        scrollToTheEnd(lists);
        assertEquals(2, pages(1, 2));
        assertEquals(2, pages(5, 2));
    }
}
