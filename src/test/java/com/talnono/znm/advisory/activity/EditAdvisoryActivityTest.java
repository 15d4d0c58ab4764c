/*
 * Drives the advice request form for designer 51 at process 1 with a signed-in user. Destination
 * and contact time arrive as EventBus events, and the other choices are made by clicking cells
 * found by their text. The first test fills everything in, then checks the createQuestion body and
 * the hand-off to payment. The second submits after each step to see the missing items named in
 * order, then sends a request the server refuses. find, used by other tests of the package,
 * searches visible views for an exact text.
 */
package com.talnono.znm.advisory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;

import io.rong.eventbus.EventBus;

/** Asking a designer for advice: the request form, its checks, and consultOrder/createQuestion. */
@RunWith(RobolectricTestRunner.class)
public class EditAdvisoryActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Built anew before each test after sign-in.
     */
    private Activity form;

    @Before
    public void signIn() throws Exception {
        // Only uid is set; it must reach the request as user_id.
        LoginRegBean.UserInfoBean user = new LoginRegBean.UserInfoBean();
        user.uid = "1001";
        UserManager.getInstance(RuntimeEnvironment.getApplication()).updateLoginUserInfo(user);
        form = Robolectric.buildActivity(EditAdvisoryActivity.class,
                new Intent().putExtra("designerId", "51").putExtra("processId", 1)).setup().get();
        // Lets any request the form sends on start finish before a test begins.
        Backend.settle();
    }

    @After
    public void signOut() {
        // Signs the user out so the stored login does not carry into later tests.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).quit();
    }

    private void click(String text) {
        // Fails with the text as message when no visible view shows it.
        View view = find(form.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    private void submit() {
        form.findViewById(R.id.submit_text).performClick();
        // Settling after each submit lets a sent request's reply arrive; refusals made on the
        // device only toast.
        Backend.settle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Posts the event the destination chooser would post. The form joins the names with commas,
     * and the ids go out as place_ids 21,22.
     */
    private static void choosePlace() {
        ArrayList<DestinationBean.DestinationItemBean> places = new ArrayList<>();
        places.add(new DestinationBean.DestinationItemBean("21", "冰岛"));
        places.add(new DestinationBean.DestinationItemBean("22", "挪威"));
        EventBus.getDefault().post(new EventBusModel.ChooseDestinationEvent(places));
    }

    @Test
    public void filledRequestIsSentAndLeadsToPayment() throws Exception {
        choosePlace();
        assertEquals("冰岛,挪威", ((TextView) form.findViewById(R.id.choose_destination_text)).getText().toString());
        click("1个月内");
        click("5天");
        click("3000-6000元");
        form.findViewById(R.id.contact_text).performClick();
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(chooser, "App内聊天沟通30分钟").performClick();
        // Posts the event the time screen would post, so the form has a contact time without
        // opening that screen.
        EventBus.getDefault().post(new EventBusModel.ChooseContactTimeEvent("2026.12.20 10:00"));
        backend.answer("consultOrder/createQuestion", "{\"code\":1,\"data\":{\"question_id\":\"77\"}}");
        submit();

        String sent = URLDecoder.decode(backend.request("consultOrder/createQuestion").body, "UTF-8");
        for (String part : new String[]{"designer_id=51", "user_id=1001", "place_ids=21,22", "place_names=冰岛,挪威",
                "travel_time=1个月内", "travel_days=5天", "average_budget=3000-6000元",
                "consult_way=App内聊天沟通30分钟", "consult_way_code=2"}) {
            // Wrapping both sides in ampersands makes each part match a whole field, so
            // designer_id=51 could not match designer_id=510.
            assertTrue(sent, ("&" + sent + "&").contains("&" + part + "&"));
        }
        // The contact time is sent as a ten-digit number, not as the posted text.
        assertTrue(sent, sent.matches(".*consult_time=\\d{10}.*"));
        Backend.settle();
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(SelectPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("77", pay.getStringExtra("orderId"));
        // The payment screen gets question_id 77 as orderId and flow id 6, and the form closes.
        assertEquals(6, pay.getIntExtra("flowId", 0));
        assertTrue(form.isFinishing());
    }

    @Test
    public void missingItemsAreNamedInOrderAndRefusedRequestShowsTheServersWord() throws Exception {
        submit();
        assertEquals("请选择咨询目的地", toast());
        choosePlace();
        submit();
        assertEquals("请选择出行时间", toast());
        click("暂未确定");   // the first of the travel-time cells
        submit();
        assertEquals("请选择出行天数", toast());
        click("7天");
        submit();
        assertEquals("请选择人均预算", toast());
        click("25000元以上");
        submit();
        assertEquals("请选择沟通方式", toast());
        // None of the refused submits reached the server.
        assertTrue(backend.requests().stream().noneMatch(r -> r.path.equals("consultOrder/createQuestion")));

        backend.answer("consultOrder/createQuestion", "{\"code\":0,\"msg\":\"该设计师今日咨询已满\"}");
        form.findViewById(R.id.contact_text).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "电话沟通15分钟").performClick();
        EventBus.getDefault().post(new EventBusModel.ChooseContactTimeEvent("2026.12.20 10:00"));
        submit();
        // The phone choice is sent as code 1, where in-app chat in the other test is code 2.
        assertTrue(backend.request("consultOrder/createQuestion").body.contains("consult_way_code=1"));
        Backend.settle();
        assertEquals("该设计师今日咨询已满", toast());
        // A refusal keeps the form open and shows the server's msg as the toast.
        assertTrue(!form.isFinishing());
    }

    /**
     * Depth-first search that returns the first match in child order. A view that is not visible
     * hides its whole subtree, and the text must match in full, not as a substring.
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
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
