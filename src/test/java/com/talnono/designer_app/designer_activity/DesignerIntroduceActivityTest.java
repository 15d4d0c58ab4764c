/*
 * Covers the profile screen's city setting end to end. A click opens the city picker for a result,
 * the picker's city event closes it, and its result is fed back to the screen. Finishing the
 * screen must send setuserinfo with the picked place id. A second test checks that a screen opened
 * without a profile still saves on finish and stays finishing.
 */
package com.talnono.designer_app.designer_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.activity.ChooseLocateCityActivity;
import com.talnono.znm.bean.EventBusModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.rong.eventbus.EventBus;

/** The designer's profile settings: the city they live in, picked on the city screen and saved on leaving. */
@RunWith(RobolectricTestRunner.class)
public class DesignerIntroduceActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void theCityPickedIsSavedWithTheProfile() throws Exception {
        // The profile goes in as the designerInfo extra; its live_city starts as 上海.
        DesignerInfoBean.DesignerInfoData info = new DesignerInfoBean.DesignerInfoData();
        info.user_id = "51";
        info.user_sex = "1";
        info.live_city = "上海";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DesignerIntroduceActivity.class).putExtra("designerInfo", info);
        Activity screen = Robolectric.buildActivity(DesignerIntroduceActivity.class, open).setup().get();
        screen.findViewById(R.id.locate_city_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChooseLocateCityActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The picker is built with the same Intent the profile screen started, so it sees the same
        // extras.
        Activity picker = Robolectric.buildActivity(ChooseLocateCityActivity.class, pick.intent).setup().get();
        // what the picker's city list posts when a city is tapped
        EventBus.getDefault().post(new EventBusModel.ChooseCityEvent("21", "京都", "9", "日本"));
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results between activities by itself; the picker's result
        // code and Intent are handed back by hand.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("京都", ((TextView) screen.findViewById(R.id.locate_city_text)).getText().toString());

        // Registered before finish, because saving happens on leaving the screen.
        backend.answer("userapi/setuserinfo", "{\"code\":1}");
        screen.finish();
        // The body holds the id from the event, not the city name.
        assertTrue(backend.request("userapi/setuserinfo").body.contains("place_id=21"));
    }

    @Test
    public void closingWithoutAProfileStillSaves() throws Exception {
        backend.answer("userapi/setuserinfo", "{\"code\":1}");
        // No designerInfo extra: the screen must still build and save.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DesignerIntroduceActivity.class);
        Activity screen = Robolectric.buildActivity(DesignerIntroduceActivity.class, open).setup().get();
        screen.finish();
        // is_designer=1 is sent even though no profile was passed in.
        assertTrue(backend.request("userapi/setuserinfo").body.contains("is_designer=1"));
        Backend.settle();
        assertTrue(screen.isFinishing());
    }
}
