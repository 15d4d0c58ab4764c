/*
 * Exercises SubmitRequirementActivity, the request form, from end to end. openForm answers
 * triporder/pricing with three packages and opens the form with the home process id. Events posted
 * on the default EventBus stand in for the destination chooser and the calendar, and clicks go
 * through find, which walks the view tree by text. A signed-in user's full form leads to a
 * voucherBestUseWay call, a confirm dialog and a tripapi/saveorder body, while an empty form must
 * name what is missing and send nothing. The sign-in is cleared after each test.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.custom.activity.ChooseDestinationActivity;
import com.talnono.znm.fragment.MyFragmentTest;
import com.talnono.znm.manager.UserManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import io.rong.eventbus.EventBus;

/** The custom trip request form: destinations, days and a package, checked and sent to tripapi/saveorder. */
@RunWith(RobolectricTestRunner.class)
public class SubmitRequirementActivityTest {

    /**
     * One package of each kind: enabled and visible (id 8, 300 a day), visible but disabled (id
     * 6), and enabled but not visible (id 5).
     */
    private static final String PACKAGES = "{\"code\":1,\"data\":["
            + "{\"id\":\"8\",\"name\":\"定制设计\",\"day_price\":\"300\",\"apply_scene\":\"深度游\",\"enable\":true,\"visible\":true},"
            + "{\"id\":\"6\",\"name\":\"方案策划\",\"day_price\":\"100\",\"enable\":false,\"visible\":true},"
            + "{\"id\":\"5\",\"name\":\"隐藏套餐\",\"day_price\":\"50\",\"enable\":true,\"visible\":false}]}";

    @Rule
    public Backend backend = new Backend();

    /**
     * Signing out after every test keeps one test's user from reaching the next, since UserManager
     * is fetched through a shared getInstance.
     */
    @After
    public void signOut() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).quit();
    }

    private Activity openForm() throws Exception {
        backend.answer("triporder/pricing", PACKAGES);
        Activity form = Robolectric.buildActivity(SubmitRequirementActivity.class,
                new Intent().putExtra("processId", SubmitRequirementActivity.PROCESS_ID_HOME)).setup().get();
        // Opened from home, the form has no designer, so designer_id goes out empty and comes
        // first in the query.
        assertTrue(backend.request("triporder/pricing").query.startsWith("designer_id=&"));
        Backend.settle();
        return form;
    }

    @Test
    public void homeCustomizeEntryOpensTheForm() throws Exception {
        backend.answer("tripIndex/homeData2", "{\"code\":1,\"data\":{}}");
        Activity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        backend.request("tripIndex/homeData2");
        tabs.findViewById(R.id.customize_text).performClick();
        assertEquals(SubmitRequirementActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filledFormIsSentAsAnOrderBySignedInUser() throws Exception {
        // The signed-in mobile number is what later fills order_phone.
        MyFragmentTest.signIn("{\"uid\":\"1001\",\"mobile\":\"13800000000\"}");
        Activity form = openForm();
        View root = form.getWindow().getDecorView();
        assertTrue(shows(root, "定制设计"));
        assertTrue(shows(root, "方案策划"));
        // find skips views that are not visible, so a package the server marks not visible must
        // not be found anywhere.
        assertTrue("a package the server hides is not offered", !shows(root, "隐藏套餐"));

        // the destination chooser's and the calendar's answers
        ArrayList<DestinationBean.DestinationItemBean> places = new ArrayList<>();
        places.add(new DestinationBean.DestinationItemBean("21", "冰岛"));
        places.add(new DestinationBean.DestinationItemBean("22", "挪威"));
        // The text views are read right after posting, so the form must handle these events
        // without a settle.
        EventBus.getDefault().post(new EventBusModel.ChooseDestinationEvent(places));
        DestinationBean days = new DestinationBean();
        days.dayCount = "6";
        EventBus.getDefault().post(new EventBusModel.ChooseDateEvent(days));
        assertEquals("冰岛,挪威", ((TextView) form.findViewById(R.id.destination_text)).getText().toString());
        // Six days with no start date read as 共6天  暂未确定出行时间, with two spaces in the middle.
        assertEquals("共6天  暂未确定出行时间", ((TextView) form.findViewById(R.id.time_text)).getText().toString());

        // Tapping the disabled package only shows a toast; tapping the enabled one then brings up
        // the valid submit button.
        clickText(root, "方案策划");
        assertEquals("设计师暂不提供该套餐", toast());
        clickText(root, "定制设计");
        assertEquals(View.VISIBLE, form.findViewById(R.id.submit_text).getVisibility());
        form.findViewById(R.id.submit_text).performClick();

        // The price is 300 a day times 6 days, which is 1800. sorted puts the body's pairs in a
        // fixed order, so the form may write them in either order.
        assertEquals("price=1800&order_type=trip", sorted(backend.request("userapi/voucherBestUseWay").body));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "目的地：冰岛、挪威"));
        clickText(confirm.getWindow().getDecorView(), "确认提交");
        // Destination ids are joined by a comma that is URL-encoded as %2C, so ids 21 and 22 give
        // 21%2C22.
        String sent = backend.request("tripapi/saveorder").body;
        assertTrue(sent, sent.contains("destination=21%2C22"));
        assertTrue(sent, sent.contains("day_num=6"));
        assertTrue(sent, sent.contains("pricing_id=8"));
        assertTrue(sent, sent.contains("order_phone=13800000000"));
    }

    @Test
    public void articleRequestKeepsItsDesignerAndDays() throws Exception {
        MyFragmentTest.signIn("{\"uid\":\"1001\",\"mobile\":\"13800000000\"}");
        DestinationBean article = new DestinationBean();
        article.data = new ArrayList<>();
        article.data.add(new DestinationBean.DestinationItemBean("21", "冰岛"));
        article.dayCount = "5";
        article.designer_id = "7";
        backend.answer("triporder/pricing", PACKAGES);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The article bean brings its own places, days and designer, and the form must carry
        // designer 7 and five days into the order.
        SubmitRequirementActivity.enter(from, article, true);
        Activity form = Robolectric.buildActivity(SubmitRequirementActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        backend.request("triporder/pricing");
        Backend.settle();
        View root = form.getWindow().getDecorView();
        assertEquals("共5天  暂未确定出行时间", ((TextView) form.findViewById(R.id.time_text)).getText().toString());
        clickText(root, "定制设计");
        form.findViewById(R.id.submit_text).performClick();
        Backend.settle();
        // The confirm dialog is the latest one shown, and its 确认提交 button sends the order.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认提交");
        String sent = backend.request("tripapi/saveorder").body;
        assertTrue(sent, sent.contains("designer_id=7"));
        assertTrue(sent, sent.contains("day_num=5"));
    }

    @Test
    public void emptyFormNamesWhatIsMissing() throws Exception {
        Activity form = openForm();
        // With nothing chosen, the invalid submit button is the one shown.
        assertEquals(View.VISIBLE, form.findViewById(R.id.invalid_submit_text).getVisibility());
        form.findViewById(R.id.invalid_submit_text).performClick();
        // The destination is named first, both the destination and package tips appear, and no
        // saveorder request may be recorded.
        assertEquals("请选择目的地", toast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.destination_tip_text).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.package_tip_text).getVisibility());
        assertTrue(backend.requests().stream().noneMatch(r -> r.path.equals("tripapi/saveorder")));

        // with the places chosen, the travel dates are what is named next
        ArrayList<DestinationBean.DestinationItemBean> places = new ArrayList<>();
        places.add(new DestinationBean.DestinationItemBean("21", "冰岛"));
        // Once a place is chosen, the next click names the travel dates instead, and the
        // destination tip goes away.
        EventBus.getDefault().post(new EventBusModel.ChooseDestinationEvent(places));
        form.findViewById(R.id.invalid_submit_text).performClick();
        assertEquals("请选择出行时间", toast());
        assertEquals(View.GONE, form.findViewById(R.id.destination_tip_text).getVisibility());

        // Reopening the chooser passes the current choice along as selectedDestinations, one place
        // here.
        form.findViewById(R.id.destination_text).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(ChooseDestinationActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(1, ((ArrayList<?>) chooser.getSerializableExtra("selectedDestinations")).size());
    }

    /** The text of the shared toast the app shows (its own text view, set again for each message). */
    static String toast() {
        // The cast assumes the latest toast's view is a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String sorted(String body) {
        // The pairs are sorted in reverse to get a fixed order for comparison. For price and
        // order_type, p sorts after o, so price=1800 comes first.
        String[] parts = body.split("&");
        java.util.Arrays.sort(parts, java.util.Collections.reverseOrder());
        return String.join("&", parts);
    }

    static void clickText(View root, String text) {
        // A missing text fails with the text itself as the message, and each click is followed by
        // a settle before the next check.
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
        Backend.settle();
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The shown view with the text, or its nearest clickable parent. */
    static View find(View view, String text) {
        // A view that is not visible hides its whole subtree, so nothing beneath a GONE or
        // INVISIBLE parent is ever found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against the CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            // The loop climbs while the parent is a View. If no ancestor has a click listener, the
            // text view itself is returned.
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.hasOnClickListeners() ? target : view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first, and the first match wins.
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
