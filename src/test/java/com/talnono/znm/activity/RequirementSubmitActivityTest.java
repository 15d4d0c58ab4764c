/*
 * Checks the designer-level step of a custom trip. Levels come either from the designerTypeInfo
 * cache written before the screen opens or, for a studio trip, from designerStudio/servicelevel. A
 * level the studio marks unsupported leaves submit disabled. Ordering a paid level through the
 * confirm dialog keeps the new-user flag set. openWithTwoCachedLevels gives two of the tests a
 * screen with one free level and one paid level.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.DateBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EnterForm;
import com.talnono.znm.bean.ServiceLevelBean;
import com.talnono.znm.fragment.MyFragmentTest;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.view.CommonDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** A custom trip's last step after the dates: the designer levels to pick from, with their prices. */
@RunWith(RobolectricTestRunner.class)
public class RequirementSubmitActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void levelsCachedAtStartAreOffered() {
        Activity submit = openWithTwoCachedLevels();
        View levelList = submit.findViewById(R.id.lv_designer_service);
        assertTrue(StartTest.shows(levelList, "资深旅行师"));
        // Prices are shown with a leading ¥, so service price 199 reads ¥199.
        assertTrue(StartTest.shows(levelList, "¥199"));
    }

    @Test
    public void aStudioLevelItDoesNotOfferCannotBeChosen() throws Exception {
        // The icon fields are filled with drawable resource ids turned into strings, not with
        // image addresses.
        String selected = "" + R.drawable.require_submit_selected;
        String unselected = "" + R.drawable.require_submit_unselected;
        // The second level has is_support 0, so it is the one this studio does not offer.
        backend.answer("designerStudio/servicelevel", "{\"code\":1,\"data\":["
                + "{\"designer_type\":\"1\",\"icon2\":\"" + selected + "\",\"icon2_n\":\"" + unselected + "\","
                + "\"designer_title\":\"旅行师\",\"service_price\":\"99\",\"is_support\":\"1\"},"
                + "{\"designer_type\":\"2\",\"icon2\":\"" + selected + "\",\"icon2_n\":\"" + unselected + "\","
                + "\"designer_title\":\"资深旅行师\",\"service_price\":\"199\",\"is_support\":\"0\"}]}");
        DestinationBean destination = new DestinationBean();
        // A studio id and one destination go with EnterForm.STUDIO, under which the screen
        // requests levels from the server (checked below) instead of using the cache.
        destination.studio_id = "5";
        destination.data = new ArrayList<>(Arrays.asList(new DestinationBean.DestinationItemBean("21", "冰岛")));
        // The two dates are one day apart: 1714579200000 minus 1714492800000 is 86400000 ms.
        destination.dateBean = new DateBean(Arrays.asList(new Date(1714492800000L), new Date(1714579200000L)));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RequirementSubmitActivity.enter(from, destination, EnterForm.STUDIO);
        Activity submit = Robolectric.buildActivity(RequirementSubmitActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        backend.request("designerStudio/servicelevel");
        Backend.settle();
        ListView levelList = submit.findViewById(R.id.lv_designer_service);
        assertTrue(StartTest.shows(levelList, "资深旅行师"));
        // The click is given a freshly built row view for position 1 with id 1, so it reaches the
        // list's item listener without a layout pass.
        levelList.performItemClick(levelList.getAdapter().getView(1, null, levelList), 1, 1);
        // Picking the is_support 0 level leaves submit disabled.
        assertFalse(submit.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void aNewUserKeepsTheFreeOfferAfterOrderingAnotherLevel() throws Exception {
        // The user is signed in and marked as new, so the test can check whether the flag survives
        // an order.
        MyFragmentTest.signIn("{\"uid\":\"88\",\"mobile\":\"13800138000\"}");
        PreferencesUtils.putBoolean("key_is_new_user", true);
        backend.answer("tripapi/saveorder", "{\"code\":1,\"data\":{\"order_id\":\"9\",\"order_hash\":\"h9\",\"service_msg\":\"\"}}");
        Activity submit = openWithTwoCachedLevels();
        ListView levelList = submit.findViewById(R.id.lv_designer_service);
        // Row 1 is the paid level at 199, not the free one at 0.
        levelList.performItemClick(levelList.getAdapter().getView(1, null, levelList), 1, 1);
        // Submit shows a CommonDialog, and its OK button is what sends tripapi/saveorder.
        submit.findViewById(R.id.btn_submit).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertNotNull(backend.request("tripapi/saveorder"));
        Backend.settle();
        // The flag is read with false as the default, so a removed key would fail the check just
        // as a cleared one would.
        assertTrue(PreferencesUtils.getBoolean("key_is_new_user", false));
    }

    /** Opens the screen for a trip with dates, with a free level and a paid one cached at start. */
    private static Activity openWithTwoCachedLevels() {
        // Level 1 has price 0 and level 2 price 199; they back list positions 0 and 1 in the tests
        // that use this helper.
        ArrayList<ServiceLevelBean.ServiceLevelItemBean> levels = new ArrayList<>();
        levels.add(new ServiceLevelBean.ServiceLevelItemBean("1", "", "" + R.drawable.require_submit_selected, "" + R.drawable.require_submit_unselected, "旅行师", "0", "免费体验"));
        levels.add(new ServiceLevelBean.ServiceLevelItemBean("2", "", "" + R.drawable.require_submit_selected, "" + R.drawable.require_submit_unselected, "资深旅行师", "199", "资深服务"));
        // Written to ACache under designerTypeInfo before the screen opens, because the normal
        // form offers the levels cached at start.
        ACache.get(RuntimeEnvironment.getApplication()).put("designerTypeInfo", levels);
        DestinationBean destination = new DestinationBean();
        destination.dateBean = new DateBean(Arrays.asList(new Date(1714492800000L), new Date(1714579200000L)));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RequirementSubmitActivity.enter(from, destination, EnterForm.NOMAL);
        return Robolectric.buildActivity(RequirementSubmitActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
