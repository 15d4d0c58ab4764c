/*
 * Signs in by driving the login screen as a user would. signIn first writes answers for the
 * account check and the login, then types a phone number, taps next, switches to the password form
 * when needed, types a password and taps next again. After each tap it waits for the matching
 * request and settles, so the answer has been handled before the next view is touched. The final
 * assertion fails the calling test unless the user manager reports a signed-in user, and signOut
 * reverses that through the same manager.
 */
package com.talnono.designer_app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginActivity;
import com.talnono.znm.manager.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs a user in through the login screen against the backend stand-in. */
public final class DesignerSignIn {

    private DesignerSignIn() {
    }

    /**
     * Both answers are written before the screen is built, so any request the screen makes finds
     * them, and the login answer carries the given uid as the signed-in user's id.
     */
    public static void signIn(Backend backend, String uid) throws Exception {
        backend.answer("userapi/accountExist", "{\"code\":1,\"data\":{\"is_exist\":\"1\"}}");
        backend.answer("userapi/login", "{\"code\":1,\"data\":{\"uid\":\"" + uid
                + "\",\"mobile\":\"13800138000\",\"nickname\":\"阿山\",\"is_designer\":1,\"designer_flag\":\"1\"}}");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.settle();
        ((EditText) login.findViewById(R.id.login_phone_editText)).setText("13800138000");
        login.findViewById(R.id.login_next_button).performClick();
        // Waits until the account check has reached the server; the settle that follows lets its
        // answer be handled, and that answer decides which form the screen shows next.
        backend.request("userapi/accountExist");
        Backend.settle();
        // When the change button is visible but the password layout is not, one click on change
        // brings up the password form; when the password form is already up, nothing is clicked.
        if (login.findViewById(R.id.login_filter_change_button).getVisibility() == android.view.View.VISIBLE
                && login.findViewById(R.id.login_filter_password_layout).getVisibility() != android.view.View.VISIBLE) {
            login.findViewById(R.id.login_filter_change_button).performClick();
        }
        ((EditText) login.findViewById(R.id.login_filter_password_editText)).setText("secret88");
        login.findViewById(R.id.login_filter_next_button).performClick();
        backend.request("userapi/login");
        Backend.settle();
        // Fails the calling test when the login answer did not leave a signed-in user.
        assertTrue(UserManager.getInstance(RuntimeEnvironment.getApplication()).isLogin());
    }

    /** Signs the user out again so the next test starts signed out. */
    public static void signOut() {
        UserManager manager = UserManager.getInstance(RuntimeEnvironment.getApplication());
        // quit runs only for a signed-in user, so signOut is harmless after a test that never
        // signed in.
        if (manager.isLogin()) {
            manager.quit();
        }
    }
}
