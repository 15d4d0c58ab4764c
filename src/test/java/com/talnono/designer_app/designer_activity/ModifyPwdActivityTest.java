/*
 * Fills the old, new and confirm password fields of ModifyPwdActivity and taps save while
 * designerapi/repwd replies with code -2. It expects the reply's msg as a toast and the activity
 * still open. A second tap, against a code 1 reply, must show that msg and finish the activity.
 * The fields typed once serve both taps.
 */
package com.talnono.designer_app.designer_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The designer's password change: the screen closes only once the server takes the new password. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void aRefusedChangeKeepsTheScreenOpenAndATakenOneClosesIt() throws Exception {
        Activity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText("abc12345");
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("xyz12345");
        ((EditText) screen.findViewById(R.id.et_new_pwd_confirm)).setText("xyz12345");

        backend.answer("designerapi/repwd", "{\"code\":-2,\"msg\":\"原密码错误\"}");
        screen.findViewById(R.id.tv_save).performClick();
        backend.request("designerapi/repwd");
        Backend.settle();
        assertEquals("原密码错误", toast());
        assertFalse(screen.isFinishing());

        // Replacing the reply on the same path makes only the second tap succeed.
        backend.answer("designerapi/repwd", "{\"code\":1,\"msg\":\"修改成功\"}");
        screen.findViewById(R.id.tv_save).performClick();
        Backend.settle();
        assertEquals("修改成功", toast());
        assertTrue(screen.isFinishing());
    }

    /**
     * Reads the text of the latest toast. It assumes a toast was shown and that its view is a
     * TextView; otherwise the cast or the call throws and the test fails.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
