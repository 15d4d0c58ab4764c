/*
 * Signs a user in through UserManager, opens the request form with the home process id, and loads
 * two priced packages. Destination and days are filled by posting the same EventBus events the
 * pickers post. Choosing one package and then the other checks that the confirm dialog names the
 * last choice. The @After hook quits the user, so the signed-in state stays within this test.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import io.rong.eventbus.EventBus;

/** The custom request's confirm dialog names the package the user picked. */
@RunWith(RobolectricTestRunner.class)
public class SubmitRequirementConfirmTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void signOut() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).quit();
    }

    @Test
    public void confirmDialogNamesTheChosenPackage() throws Exception {
        LoginRegBean.UserInfoBean user = new LoginRegBean.UserInfoBean();
        user.uid = "1001";
        // Only the uid is set on the user before it is stored as the login user.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).updateLoginUserInfo(user);
        backend.answer("triporder/pricing", "{\"code\":1,\"data\":["
                + "{\"id\":\"8\",\"name\":\"定制设计\",\"day_price\":\"300\",\"enable\":true,\"visible\":true},"
                + "{\"id\":\"7\",\"name\":\"轻度设计\",\"day_price\":\"200\",\"enable\":true,\"visible\":true}]}");
        Activity form = Robolectric.buildActivity(SubmitRequirementActivity.class,
                new Intent().putExtra("processId", SubmitRequirementActivity.PROCESS_ID_HOME)).setup().get();
        backend.request("triporder/pricing");
        Backend.settle();
        ArrayList<DestinationBean.DestinationItemBean> places = new ArrayList<>();
        places.add(new DestinationBean.DestinationItemBean("21", "冰岛"));
        // These two posts fill destination 21 and a six-day trip without opening the pickers.
        EventBus.getDefault().post(new EventBusModel.ChooseDestinationEvent(places));
        DestinationBean days = new DestinationBean();
        days.dayCount = "6";
        EventBus.getDefault().post(new EventBusModel.ChooseDateEvent(days));

        // Clicking 定制设计 and then 轻度设计 makes the second the final choice, so the dialog must show
        // "套餐：轻度设计".
        SubmitRequirementActivityTest.clickText(form.getWindow().getDecorView(), "定制设计");
        SubmitRequirementActivityTest.clickText(form.getWindow().getDecorView(), "轻度设计");
        form.findViewById(R.id.submit_text).performClick();
        // Submitting requests voucherBestUseWay first. No answer is registered for it, yet the
        // confirm dialog is still expected after settling.
        backend.request("userapi/voucherBestUseWay");
        Backend.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(SubmitRequirementActivityTest.shows(confirm.getWindow().getDecorView(), "套餐：轻度设计"));
    }
}
