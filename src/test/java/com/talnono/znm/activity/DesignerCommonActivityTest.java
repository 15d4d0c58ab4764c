/*
 * Opens the designer common list with type 1, lets its first tripapi/passengerAdd request go out,
 * then fires the pull-to-refresh listener directly and checks that the next request asks for page
 * 2. No touch gesture is simulated. The listener is read by reflection from the private
 * onRefreshListener field of PullToRefreshBase and called with the refresh view.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A designer's common list, paged by pulling. */
@RunWith(RobolectricTestRunner.class)
public class DesignerCommonActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    @SuppressWarnings("unchecked")
    public void pullingForMoreAsksForTheNextPage() throws Exception {
        backend.answer("tripapi/passengerAdd", "{\"code\":1}");
        DesignerCommonActivity common = Robolectric.buildActivity(DesignerCommonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DesignerCommonActivity.class).putExtra("type", 1))
                .setup().get();
        backend.request("tripapi/passengerAdd");
        Backend.settle();
        PullToRefreshBase<ListView> refresh = common.findViewById(R.id.refresh_list);
        // The field name must match the one declared in PullToRefreshBase, or getDeclaredField
        // throws NoSuchFieldException.
        Field listener = PullToRefreshBase.class.getDeclaredField("onRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(refresh)).onRefresh(refresh);
        Backend.settle();
        String query = backend.request("tripapi/passengerAdd").query;
        assertTrue(query, query.startsWith("page=2&"));
    }
}
