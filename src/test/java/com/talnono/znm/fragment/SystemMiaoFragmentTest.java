/*
 * Opens SystemMiaoActivity with an intent action that picks the message kind, "notice" or
 * "systemmiao", serves the list from the Backend rule, and checks the rows and where tapping each
 * one leads. The test object registers itself on the default EventBus inside open and collects
 * DelayToUserMode and MsgCount events into posted. The @After hook unregisters it and resets the
 * designer-mode preference so neither leaks into the next test. Rows are built straight from the
 * list adapter, and a row click is read back as the next activity the screen started.
 */
package com.talnono.znm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.ReserveOrderDetailActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.activity.SystemMiaoActivity;
import com.talnono.znm.advisory.activity.AdvisoryDetailActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.PreferencesUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;

/** System messages and notices: the list from tripapi/noticemsg or tripapi/sysmsg and where each type leads. */
@RunWith(RobolectricTestRunner.class)
public class SystemMiaoFragmentTest {

    /**
     * One notice per type: type 1 is plain and opens nothing, type 2 opens the route order by
     * order_id, type 4 the reserve order by ext.booking_order_id, type 5 the designer by
     * designer_id, and type 59 the advisory detail by ext.question_id; list rows follow this array
     * order.
     */
    private static final String NOTICES = "{\"code\":1,\"data\":["
            + "{\"msg_id\":\"1\",\"msg_type\":\"1\",\"content\":\"系统维护通知\",\"create_time\":\"1700000000\"},"
            + "{\"msg_id\":\"2\",\"msg_type\":\"2\",\"content\":\"您的行程已完成设计\",\"designer_id\":\"51\",\"order_id\":\"301\"},"
            + "{\"msg_id\":\"3\",\"msg_type\":\"4\",\"content\":\"预订单已确认\",\"ext\":{\"booking_order_id\":\"B88\"}},"
            + "{\"msg_id\":\"4\",\"msg_type\":\"5\",\"content\":\"林小舟关注了您\",\"designer_id\":\"51\"},"
            + "{\"msg_id\":\"5\",\"msg_type\":\"59\",\"content\":\"设计师回复了您的咨询\",\"ext\":{\"question_id\":\"77\"}}]}";

    @Rule
    public Backend backend = new Backend();

    /**
     * Events received by the two onEvent methods, in delivery order; each test starts with an
     * empty list because it gets a fresh instance.
     */
    private final List<Object> posted = new ArrayList<>();

    @After
    public void userMode() {
        // Runs even when a test fails, so designer mode set by one test cannot change another.
        PreferencesUtils.putBoolean("app_type_is_desiner", false);
        // Guards the case where a test has already unregistered itself part-way through.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The bus matches subscribers by the method name onEvent and the event parameter type, so
     * renaming these or changing their parameters stops delivery.
     */
    public void onEvent(EventBusModel.DelayToUserMode event) {
        posted.add(event);
    }

    public void onEvent(EventBusModel.MsgCount event) {
        posted.add(event);
    }

    private Activity open(String action, String path, String json) throws Exception {
        // Registration happens before the activity is built, so events posted while it is created
        // are caught; the third test unregisters before calling open a second time so this object
        // is not registered twice.
        EventBus.getDefault().register(this);
        backend.answer(path, json);
        Activity screen = Robolectric.buildActivity(SystemMiaoActivity.class, new Intent(action)).setup().get();
        // The screen also asks for the app config on opening; it is fetched here without being
        // checked.
        backend.request("userapi/getConfig");
        // Only the prefix is fixed: the list must ask for page 1 first, and any further query
        // parameters may follow.
        assertTrue(backend.request(path).query.startsWith("page=1&"));
        Backend.settle();
        return screen;
    }

    private static ListView list(Activity screen) {
        // The pull-to-refresh wrapper holds the real ListView, which carries the adapter and the
        // header rows.
        return ((PullToRefreshListView) screen.findViewById(R.id.pullRerefreshLayout)).getRefreshableView();
    }

    /** The row of the message at index i (after the list's header row), as the list builds it. */
    private static View row(Activity screen, int i) {
        ListView list = list(screen);
        ListAdapter adapter = list.getAdapter();
        // No view is passed for recycling, so the adapter builds the row anew; index 0 after the
        // header shift is the first message.
        return adapter.getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static Intent open(Activity screen, int i) {
        // The click goes to the row's linear_root view, not the row itself.
        row(screen, i).findViewById(R.id.linear_root).performClick();
        // Returns null when the click started nothing, which the plain notice and the
        // designer-mode case rely on.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void noticesShowEachMessageAndEachTypeOpensItsScreen() throws Exception {
        Activity screen = open("notice", "tripapi/noticemsg", NOTICES);
        // The adapter count includes header rows, so subtracting them leaves exactly the five
        // notices.
        assertEquals(5, list(screen).getAdapter().getCount() - list(screen).getHeaderViewsCount());
        View plain = row(screen, 0);
        assertEquals("系统维护通知", ((TextView) plain.findViewById(io.rong.imkit.R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_see_detail).getVisibility());
        // The plain type-1 notice hides the see-detail link and its tap starts nothing.
        assertNull(open(screen, 0));
        assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.tv_see_detail).getVisibility());

        Intent order = open(screen, 1);
        assertEquals(RouteOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("301", order.getStringExtra("order_id"));
        Intent booking = open(screen, 2);
        assertEquals(ReserveOrderDetailActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("B88", booking.getStringExtra("orderId"));
        Intent designer = open(screen, 3);
        assertEquals(DesignerDetailActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals("51", designer.getStringExtra("designerId"));
        Intent advice = open(screen, 4);
        assertEquals(AdvisoryDetailActivity.class.getName(), advice.getComponent().getClassName());
        assertEquals("77", advice.getStringExtra("orderId"));
        // At least one MsgCount event reached the bus while the notice list was open.
        assertTrue(posted.stream().anyMatch(e -> e instanceof EventBusModel.MsgCount));
    }

    @Test
    public void inDesignerModeAUsersMessageAsksToSwitchBack() throws Exception {
        // Designer mode is read from this stored preference; the @After hook sets it back to
        // false.
        PreferencesUtils.putBoolean("app_type_is_desiner", true);
        Activity screen = open("notice", "tripapi/noticemsg", NOTICES);
        assertNull(open(screen, 1));   // an order of someone else's while in designer mode
        // Instead of starting an activity, the tap shows a dialog whose decor view is searched by
        // its text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "需切换到「用户模式」查看详情"));
        // Confirming posts DelayToUserMode carrying the order id of the tapped row and finishes
        // the screen.
        find(dialog, "去查看").performClick();
        // findFirst().get() throws if no such event was posted, which fails the test.
        EventBusModel.DelayToUserMode event = (EventBusModel.DelayToUserMode) posted.stream()
                .filter(e -> e instanceof EventBusModel.DelayToUserMode).findFirst().get();
        assertEquals("301", event.orderid);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serviceMessagesComeFromTheirOwnPathAndAFailureShowsNoList() throws Exception {
        // The "systemmiao" action reads from tripapi/sysmsg rather than the notice path.
        Activity screen = open("systemmiao", "tripapi/sysmsg",
                "{\"code\":1,\"data\":[{\"msg_id\":\"8\",\"msg_type\":\"1\",\"content\":\"您好，有什么可以帮您\"}]}");
        assertEquals("您好，有什么可以帮您",
                ((TextView) row(screen, 0).findViewById(io.rong.imkit.R.id.tv_content)).getText().toString());
        // Unregistering before the second open, which registers again.
        EventBus.getDefault().unregister(this);

        // A reply with code 0 leaves the list with no adapter and shows the network error text in
        // the window.
        Activity failed = open("notice", "tripapi/noticemsg", "{\"code\":0,\"msg\":\"服务繁忙\"}");
        assertNull(list(failed).getAdapter());
        assertNotNull(find(failed.getWindow().getDecorView(), failed.getString(R.string.progress_network_error)));
    }

    static View find(View view, String text) {
        // Reuses the text search from EditAdvisoryActivityTest, which returns null when no view
        // shows that text.
        return com.talnono.znm.advisory.activity.EditAdvisoryActivityTest.find(view, text);
    }
}
