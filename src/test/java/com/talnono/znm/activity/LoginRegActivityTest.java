/*
 * Covers password login on this screen. A failed answer shows its message, keeps the screen open
 * and lets a retry send the request again. A successful answer signs the user in and closes the
 * screen. A reset on the forgot-password screen signs the user in, closes the login screen and
 * calls the listener the caller passed to enter. Each later screen is built from the intent its
 * predecessor started, and the toast helper reads the latest toast's text.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.bean.LoginRegBean.UserInfoBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.widget.LoginEditTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Password login on the login and registration screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void anAnswerWithoutTheUserShowsItsMessageAndLetsTheUserTryAgain() throws Exception {
        Activity screen = Robolectric.buildActivity(LoginRegActivity.class).setup().get();
        ((LoginEditTextView) screen.findViewById(R.id.tv_login_pwd_user)).getEt().setText("13800138000");
        ((LoginEditTextView) screen.findViewById(R.id.tv_login_pwd_pwd)).getEt().setText("secret88");
        // The failing answer is set after setup, so it is what the taps below receive.
        backend.answer("userapi/login", "{\"code\":-2,\"msg\":\"账号或密码错误\"}");

        screen.findViewById(R.id.tv_login_pwd_go).performClick();
        backend.request("userapi/login");
        Backend.settle();
        assertEquals("账号或密码错误", toast());
        assertFalse(screen.isFinishing());

        // A second tap under the same failing answer must still reach the server, which shows the
        // first failure left the button usable.
        screen.findViewById(R.id.tv_login_pwd_go).performClick();
        Backend.settle();
        // Counts every login request so far; the expected 2 is one per failed tap.
        int logins = 0;
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.path.equals("userapi/login")) {
                logins++;
            }
        }
        assertEquals(2, logins);

        // With code 1 and a uid in data, the third tap succeeds.
        backend.answer("userapi/login", "{\"code\":1,\"data\":{\"uid\":\"88\",\"mobile\":\"13800138000\"}}");
        screen.findViewById(R.id.tv_login_pwd_go).performClick();
        Backend.settle();
        assertTrue(UserManager.getInstance(screen).isLogin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLoginOnTheForgotPasswordScreenReachesTheScreenThatAskedForIt() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> signedIn = new ArrayList<>();
        // The listener records each uid it is handed, so the final "[88]" shows it ran exactly
        // once, with uid 88.
        LoginRegActivity.enter(caller, new UserManager.LoginListener() {
            @Override
            public void onFinished(UserInfoBean userInfo) {
                signedIn.add(userInfo.uid);
            }
        });
        ActivityController<LoginRegActivity> login =
                Robolectric.buildActivity(LoginRegActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        ((LoginEditTextView) login.get().findViewById(R.id.tv_login_pwd_user)).getEt().setText("13800138000");
        // The forget link starts ResetPwdActivity, and the reset screen is built from that intent.
        login.get().findViewById(R.id.tv_login_pwd_forget).performClick();
        Activity reset = Robolectric.buildActivity(ResetPwdActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup().get();
        // The login screen is moved to the stopped state, as it would be while the reset screen is
        // in front.
        login.pause().stop();

        ((LoginEditTextView) reset.findViewById(R.id.tv_sms)).getEt().setText("123456");
        ((LoginEditTextView) reset.findViewById(R.id.tv_pwd)).getEt().setText("secret88");
        backend.answer("userapi/forgetPwd", "{\"code\":1,\"msg\":\"重置成功\",\"data\":{\"uid\":\"88\",\"mobile\":\"13800138000\"}}");
        reset.findViewById(R.id.tv_reset_go).performClick();
        backend.request("userapi/forgetPwd");
        Backend.settle();

        // A reset answer carrying user data signs the user in, finishes the login screen behind it
        // and reaches the caller's listener.
        assertTrue(UserManager.getInstance(reset).isLogin());
        assertTrue(login.get().isFinishing());
        assertEquals("[88]", signedIn.toString());
    }

    /**
     * Returns null when no toast has been shown, otherwise the text of the latest toast's view,
     * which is cast to TextView.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
