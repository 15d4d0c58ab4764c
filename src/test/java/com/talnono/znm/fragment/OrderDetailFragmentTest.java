/*
 * Opens OrderDetailActivity for an order id with canned answers to the order request, then checks
 * what the detail fragment shows and sends. The cases are a pending order without routes, a member
 * removal, a reload after a failed load, the designer chat, an empty designer icon and a passenger
 * edit the server refuses. statusShown is each test's waiting point: it settles until the status
 * text is filled, so later steps act on a loaded order. Results from other screens are fed in by
 * calling the fragment's onActivityResult directly, with the request codes of
 * AddMemberClickListener and OrderMemberAdapter.
 */
package com.talnono.znm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.activity.OrderDetailActivity;
import com.talnono.znm.bean.DesignerOrderDetailBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import io.rong.imlib.RongIMClient;

/** A travel order's detail: its routes, its fellow travellers and the actions its status offers. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The id travels as the "order_id" extra. setup takes the activity through create, start and
     * resume, so the order request is already sent when this returns.
     */
    private FragmentActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_id", orderId);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /** The order's status text, once the answer to the order request has been shown. */
    private static String statusShown(FragmentActivity detail) {
        TextView status = detail.findViewById(R.id.tv_status_text);
        // At most 30 settle rounds, ending as soon as the text is non-empty. If the order never
        // shows, an empty string comes back, and the calling assertEquals reports that instead of
        // the test hanging.
        for (int i = 0; i < 30 && status.getText().length() == 0; i++) {
            Backend.settle();
        }
        return status.getText().toString();
    }

    @Test
    public void aPendingOrderWithNoRoutesYetStillShowsItsDetail() throws Exception {
        // An empty route_list with day_num 5 must not stop the status from showing.
        backend.answer("tripapi/order", "{\"code\":1,\"data\":{\"status\":\"3\",\"status_text\":\"待预订\","
                + "\"day_num\":\"5\",\"route_list\":[]}}");
        FragmentActivity detail = open("21");
        assertNotNull(backend.request("tripapi/order"));
        assertEquals("待预订", statusShown(detail));
    }

    @Test
    public void removingMembersWithNoneAddedSendsTheRemoval() throws Exception {
        backend.answer("tripapi/order", "{\"code\":1,\"data\":{\"status\":\"4\",\"status_text\":\"出行中\",\"members\":["
                + "{\"member_id\":\"m1\",\"passenger_id\":\"p1\",\"member_name\":\"王一\"},"
                + "{\"member_id\":\"m2\",\"passenger_id\":\"p2\",\"member_name\":\"王二\"}]}}");
        backend.answer("tripapi/orderMemberUpdate", "{\"code\":1}");
        FragmentActivity detail = open("22");
        backend.request("tripapi/order");
        assertEquals("出行中", statusShown(detail));
        // Only member_id is set, and the update request body is then expected to contain m1.
        DesignerOrderDetailBean.OrderMemberItemBean removed = new DesignerOrderDetailBean.OrderMemberItemBean();
        removed.member_id = "m1";
        ArrayList<DesignerOrderDetailBean.OrderMemberItemBean> deleteMembers = new ArrayList<>();
        deleteMembers.add(removed);
        Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        // Result code 0 and only a deleteMembers list, with no added members, are enough for the
        // fragment to send the update.
        fragment.onActivityResult(AddMemberClickListener.REQUEST_MEMBERS, 0,
                new Intent().putExtra("deleteMembers", deleteMembers));
        BackendStandIn.Request sent = backend.request("tripapi/orderMemberUpdate");
        assertNotNull(sent);
        // The body is passed as the failure message, so a failing run prints what was actually
        // sent.
        assertTrue(sent.body, sent.body.contains("m1"));
    }

    @Test
    public void reloadingAfterAFailedLoadShowsTheOrder() throws Exception {
        // No order answer has been registered before opening, so the first load is the failed one
        // this test reloads from.
        FragmentActivity detail = open("23");
        backend.request("tripapi/order");
        Backend.settle();
        // Registered after the failure, so only the reload button's request can bring this status.
        backend.answer("tripapi/order", "{\"code\":1,\"data\":{\"status\":\"4\",\"status_text\":\"出行中\"}}");
        detail.findViewById(R.id.progress_reload_button).performClick();
        assertEquals("出行中", statusShown(detail));
    }

    @Test
    public void consultingADesignerWithNoIconOpensTheChat() throws Exception {
        // The answer has no designer_icon key at all.
        backend.answer("tripapi/order", "{\"code\":1,\"data\":{\"status\":\"4\",\"status_text\":\"出行中\","
                + "\"designer_id\":\"d7\",\"designer_name\":\"李四\"}}");
        FragmentActivity detail = open("24");
        backend.request("tripapi/order");
        assertEquals("出行中", statusShown(detail));
        detail.findViewById(R.id.btn_designer_consult).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertNotNull(chat);
        // The chat intent's data URI names the designer_id as targetId.
        assertEquals("d7", chat.getData().getQueryParameter("targetId"));
        // the chat client keeps the started conversation: forget it for the tests that follow
        RongIMClient.getInstance().logout();
        // Settling lets the logout's posted work finish inside this test.
        Backend.settle();
    }

    @Test
    public void aDesignerWithAnEmptyIconStillShowsTheOrder() throws Exception {
        // The icon key is present but empty, and the designer's name must still be shown.
        backend.answer("tripapi/order", "{\"code\":1,\"data\":{\"status\":\"4\",\"status_text\":\"出行中\","
                + "\"designer_id\":\"d7\",\"designer_name\":\"李四\",\"designer_icon\":\"\"}}");
        FragmentActivity detail = open("25");
        backend.request("tripapi/order");
        assertEquals("出行中", statusShown(detail));
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_designer_name)).getText().toString());
    }

    @Test
    public void aPassengerEditTheServerRefusesIsNotKeptOnThePage() throws Exception {
        backend.answer("tripapi/order", "{\"code\":1,\"data\":{\"status\":\"4\",\"status_text\":\"出行中\",\"members\":["
                + "{\"member_id\":\"m1\",\"passenger_id\":\"p1\",\"member_name\":\"王一\"}]}}");
        // The refusal carries code 0 and a msg, which is expected to appear as a toast.
        backend.answer("tripapi/passengerUpdate", "{\"code\":0,\"msg\":\"保存失败\"}");
        FragmentActivity detail = open("26");
        backend.request("tripapi/order");
        assertEquals("出行中", statusShown(detail));
        Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        // Result code 1 with passenger id p1 and a new name; the new name should be sent in the
        // update request.
        fragment.onActivityResult(OrderMemberAdapter.REQUEST_EDIT_MEMBER, 1,
                new Intent().putExtra("id", "p1").putExtra("name", "王五"));
        assertNotNull(backend.request("tripapi/passengerUpdate"));
        Backend.settle();
        // The latest toast's view is read as a TextView holding the server's msg.
        assertEquals("保存失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Editing the member again starts from what the server holds.
        ListView members = detail.findViewById(R.id.lv_member_item);
        // Opens the edit form from the first member row. The form receiving the old name proves
        // the refused name was not kept in the list.
        members.getChildAt(0).findViewById(R.id.member_edit_text).performClick();
        Intent form = shadowOf(detail).getNextStartedActivity();
        assertNotNull(form);
        assertEquals("王一", form.getStringExtra("name"));
    }
}
