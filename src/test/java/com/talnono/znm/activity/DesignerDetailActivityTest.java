/*
 * Tests DesignerDetailActivity against scripted designerapi/homeData2 replies for designer 51.
 * open builds the page with a chosen can_route_service and service_type and returns it after
 * settling. Tests then check the shown info, route and comment, and what each control starts: a
 * web page for a route, the requirement form for customize, sign-in or the advice form for
 * consult, and follow and unfollow requests. Further cases cover a paused designer, a service_type
 * without consulting, a deregistered designer and a country count. The user signed in by the
 * consult test is cleared after every test.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.advisory.activity.EditAdvisoryActivity;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.UserManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A designer's page: info, routes and comments from designerapi/homeData2; the consult and customize buttons. */
@RunWith(RobolectricTestRunner.class)
public class DesignerDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void signOut() {
        // The consult test signs in uid 1001, and this clears it so later tests start signed out.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).quit();
    }

    /** The page of designer 51; canRoute is detail.can_route_service ("1" open, else paused), serviceType the bit set. */
    private Activity open(String canRoute, String serviceType) throws Exception {
        // A full summary with one case route and one appraise. service_num 30 feeds the service
        // count text, and the route title and comment are the texts searched for below.
        backend.answer("designerapi/homeData2", "{\"code\":1,\"data\":{"
                + "\"summary\":{\"id\":\"51\",\"designer_id\":\"51\",\"name\":\"林小舟\",\"service_type\":\"" + serviceType + "\","
                + "\"auth_type\":\"2\",\"service_city_count\":\"12\",\"service_num\":\"30\",\"appraise_num\":\"1\",\"star_num\":\"4.5\"},"
                + "\"detail\":{\"can_route_service\":\"" + canRoute + "\"},"
                + "\"cases\":[{\"route_title\":\"京都赏枫七日\",\"days_total\":\"7\",\"route_url\":\"https://example.com/r/7\"}],"
                + "\"appraises\":[{\"appraise_id\":\"9\",\"uname\":\"小王\",\"content\":\"安排得很周到\",\"star_num\":\"5\"}]}}");
        // The designerId extra is the only input the page gets, and it becomes the id in the
        // homeData2 query.
        Activity page = Robolectric.buildActivity(DesignerDetailActivity.class,
                new Intent().putExtra("designerId", "51")).setup().get();
        // id=51 must come first in the query, with more parameters after it.
        assertTrue(backend.request("designerapi/homeData2").query.startsWith("id=51&"));
        Backend.settle();
        return page;
    }

    @Test
    public void pageShowsTheDesignerRoutesAndCommentsAndCustomizeOpensTheForm() throws Exception {
        Activity page = open("1", "5");
        View root = page.getWindow().getDecorView();
        assertEquals("林小舟", text(page, R.id.designer_detail_designer_name_text));
        // service_num 30 is shown with a space on each side of the number.
        assertEquals("服务 30 次", text(page, R.id.designer_service_count_tv));
        assertNotNull(find(root, "京都赏枫七日"));
        assertNotNull(find(root, "安排得很周到"));

        // a route opens its page
        find(root, "京都赏枫七日").performClick();
        // The route's click records an intent for WebViewActivity.
        Intent route = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), route.getComponent().getClassName());

        page.findViewById(R.id.designer_detail_small_customize_text).performClick();
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(SubmitRequirementActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("51", form.getStringExtra("designer_id"));
        // -1 as the default makes a missing processId fail the comparison.
        assertEquals(SubmitRequirementActivity.PROCESS_ID_DESIGNER, form.getIntExtra("processId", -1));
    }

    @Test
    public void consultAsksSignInFirstThenOpensTheAdviceForm() throws Exception {
        Activity page = open("1", "5");
        // Not signed in yet, so consulting starts LoginActivity instead of the form.
        page.findViewById(R.id.designer_detail_advisory_layout).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Signs in through UserManager directly, so the same tap now opens the advice form for
        // designer 51.
        LoginRegBean.UserInfoBean user = new LoginRegBean.UserInfoBean();
        user.uid = "1001";
        UserManager.getInstance(RuntimeEnvironment.getApplication()).updateLoginUserInfo(user);
        page.findViewById(R.id.designer_detail_advisory_layout).performClick();
        Intent advice = shadowOf(page).getNextStartedActivity();
        assertEquals(EditAdvisoryActivity.class.getName(), advice.getComponent().getClassName());
        assertEquals("51", advice.getStringExtra("designerId"));
    }

    @Test
    public void pausedOrNonConsultingDesignerOpensNothing() throws Exception {
        // can_route_service "0": the customize label is replaced and disabled, and consulting only
        // shows a toast.
        Activity paused = open("0", "5");
        TextView customize = paused.findViewById(R.id.designer_detail_small_customize_text);
        assertEquals("暂停营业", customize.getText().toString());
        assertFalse(customize.isEnabled());
        paused.findViewById(R.id.designer_detail_advisory_layout).performClick();
        assertEquals("已暂停营业", SubmitRequirementActivityTest.toast());
        // Nothing is started for a paused designer.
        assertNull(shadowOf(paused).getNextStartedActivity());

        // Reopened with service_type "1", which leaves the designer open but makes consulting show
        // a different toast and start nothing.
        Activity noConsult = open("1", "1");
        noConsult.findViewById(R.id.designer_detail_advisory_layout).performClick();
        assertEquals("该设计师暂不支持咨询", SubmitRequirementActivityTest.toast());
        assertNull(shadowOf(noConsult).getNextStartedActivity());
    }

    @Test
    public void followThenUnfollowTheDesigner() throws Exception {
        Activity page = open("1", "5");
        // Both replies are set before tapping. The button is found by its label, which changes
        // only after the create reply settles, so settle must come before the second lookup.
        backend.answer("userFavorite/create", "{\"code\":1}");
        backend.answer("userFavorite/delete", "{\"code\":1}");
        View root = page.getWindow().getDecorView();
        find(root, "关注").performClick();
        // target_id=51 leads the follow request's query; the unfollow request below is checked the
        // same way.
        assertTrue(backend.request("userFavorite/create").query.startsWith("target_id=51&"));
        Backend.settle();
        find(root, "已关注").performClick();
        assertTrue(backend.request("userFavorite/delete").query.startsWith("target_id=51&"));
    }

    @Test
    public void deregisteredDesignerShowsTheClosedPage() throws Exception {
        // user_status "9" with no detail: the page shows a closed layout, so the designer name
        // view is absent.
        backend.answer("designerapi/homeData2", "{\"code\":1,\"data\":{\"summary\":{\"id\":\"51\"},\"user_info\":{\"user_status\":\"9\"}}}");
        Activity page = Robolectric.buildActivity(DesignerDetailActivity.class,
                new Intent().putExtra("designerId", "51")).setup().get();
        backend.request("designerapi/homeData2");
        Backend.settle();
        assertNull(page.findViewById(R.id.designer_detail_designer_name_text));
        page.findViewById(R.id.return_icon).performClick();
        // The closed layout's back icon still finishes the activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void countriesShowWithoutACityCount() throws Exception {
        // country_num 8 and no service_city_count, so only the country count has a value.
        backend.answer("designerapi/homeData2", "{\"code\":1,\"data\":{"
                + "\"summary\":{\"id\":\"51\",\"designer_id\":\"51\",\"name\":\"林小舟\",\"service_type\":\"5\",\"country_num\":\"8\"},"
                + "\"detail\":{\"can_route_service\":\"1\"}}}");
        Activity page = Robolectric.buildActivity(DesignerDetailActivity.class,
                new Intent().putExtra("designerId", "51")).setup().get();
        backend.request("designerapi/homeData2");
        Backend.settle();
        // Only the country count is shown, with no city count.
        assertEquals("去过 8 个国家", text(page, R.id.designer_country_city));
    }

    /**
     * Reads a TextView's text by id. A missing id or a non-TextView id fails with an exception
     * rather than an assertion.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Delegates to SubmitRequirementActivityTest.find. It returns the view holding the given text,
     * and the tests use it both to assert and to click.
     */
    static View find(View view, String text) {
        return SubmitRequirementActivityTest.find(view, text);
    }
}
