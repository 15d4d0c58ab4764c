/*
 * Opens the designer tabs on the studio page, which requests the designer's own info. It checks
 * what the reply drives: the name on screen, the designer id and status stored in preferences, the
 * id forwarded to the travel experience screen, and the switch back to the user tabs. That switch
 * clears designer mode and finishes the designer tabs. A refused reply must show the server's
 * message as a toast and leave the screen open. openStudio sends its request during setup, so each
 * reply must be registered before calling it.
 */
package com.talnono.designer_app.designer_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.DesignerTabMainActivity;
import com.talnono.designer_app.designer_activity.TravelExperienceActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The studio tab: the designer's own info, its rows, and switching back to the user side. */
@RunWith(RobolectricTestRunner.class)
public class DesignerStudioFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private Activity openStudio() {
        Intent intent = new Intent().putExtra("pager", DesignerTabMainActivity.TAB_STUDIO);
        Activity tabs = Robolectric.buildActivity(DesignerTabMainActivity.class, intent).setup().get();
        // The request is asserted before settling, showing it is sent during setup rather than on
        // a later event.
        assertNotNull(backend.request("designerapi/myInfo"));
        Backend.settle();
        return tabs;
    }

    @Test
    public void studioShowsTheDesignerAndSwitchesBackToTheUserSide() throws Exception {
        // The asserts below tie this reply to stored state: user_id becomes key_designer_id, and
        // with exam_status 6 key_designer_status ends up false.
        backend.answer("designerapi/myInfo", "{\"code\":1,\"data\":{\"user_id\":\"501\",\"realname\":\"林山\","
                + "\"auth_type\":\"1\",\"experience\":\"120\",\"exam_status\":6}}");
        Activity tabs = openStudio();
        assertEquals("林山", ((TextView) tabs.findViewById(R.id.designer_name_text)).getText().toString());
        assertEquals("501", PreferencesUtils.getString("key_designer_id"));
        // The default is true, so this passes only if the studio stored false.
        assertFalse(PreferencesUtils.getBoolean("key_designer_status", true));

        tabs.findViewById(R.id.travel_experience_layout).performClick();
        Intent travel = shadowOf(tabs).getNextStartedActivity();
        assertEquals(TravelExperienceActivity.class.getName(), travel.getComponent().getClassName());
        // The designer id forwarded here comes from the info reply, since the studio intent
        // carries no id.
        assertEquals("501", travel.getStringExtra("designerId"));

        tabs.findViewById(R.id.switch_user_mode_layout).performClick();
        // Settle runs before the started activity is read, so the switch back is expected to
        // complete only after pending work runs.
        Backend.settle();
        Intent user = shadowOf(tabs).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(TabMainActivity.TAB_MY, user.getIntExtra("pager", -1));
        assertFalse(PreferencesUtils.getBoolean("app_type_is_desiner", true));
        // The designer tabs finish themselves, so they are not left under the user tabs.
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void refusedInfoShowsTheServersWord() throws Exception {
        backend.answer("designerapi/myInfo", "{\"code\":0,\"msg\":\"请先完成认证\"}");
        Activity tabs = openStudio();
        // A code 0 reply is a refusal, and its msg appears verbatim as the last toast.
        assertEquals("请先完成认证", com.talnono.designer_app.DesignerScreens.lastToast());
        assertFalse(tabs.isFinishing());
    }
}
