/*
 * Drives LoginActivity through Robolectric: SMS code login, password login and its checks, phone
 * binding for an account without a number, the one-tap fallback, and the third-party buttons. Each
 * test starts signed out and sets a reply on the Backend rule before the click that sends the
 * request. It then inspects the recorded request's method, query or body, and the user stored in
 * UserManager and PreferencesUtils. Validation failures are read from the latest toast, and pages
 * pushed into the container, such as the password and bind pages, are reached through top. USER is
 * public because MyFragmentTest reuses it for its own login step.
 */
package com.talnono.znm.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Signing in on the login screen: SMS code, password, the agreement tick, and what is stored. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A successful login reply; its nickname drives the welcome text here and the name shown in
     * MyFragmentTest, so changing it affects both files.
     */
    public static final String USER = "{\"code\":1,\"data\":{\"uid\":\"88\",\"mobile\":\"13800138000\","
            + "\"nickname\":\"小满\",\"icon_small\":\"http://img.example/88.jpg\",\"trip_fund\":\"120\","
            + "\"voucher_num\":\"3\",\"designer_flag\":\"0\"}}";

    @Rule
    public Backend backend = new Backend();

    @Before
    public void signedOut() {
        // Reloads the stored user before each test; every test expects to start signed out.
        UserManager.refreshUserInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void smsCodeLoginStoresTheUserAndWelcomesThem() throws Exception {
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone_edit)).setText("13800138000");
        // is_new_user 1 in this reply is what sets the key_new_register_user preference checked
        // after settling.
        backend.answer("userapi/getVerifyCode", "{\"code\":1,\"data\":{\"is_new_user\":\"1\"}}");
        TextView getCode = screen.findViewById(R.id.get_code_text);
        getCode.performClick();
        BackendStandIn.Request codeRequest = backend.request("userapi/getVerifyCode");
        // The code request is a query that starts with the account and type=1 for a login code;
        // the bind flow below uses type=4. The query is passed as the failure message so a
        // mismatch prints what was actually sent.
        assertTrue(codeRequest.query, codeRequest.query.startsWith("account=13800138000&type=1&"));
        // The get-code button disables itself as soon as the click sends the request, before the
        // reply is settled.
        assertFalse(getCode.isEnabled());
        Backend.settle();
        assertTrue(PreferencesUtils.getBoolean("key_new_register_user", false));

        ((EditText) screen.findViewById(R.id.code_edit)).setText("4321");
        // Ticking the agreement is required before any login click does more than show a toast.
        screen.findViewById(R.id.protocol_check).performClick();
        backend.answer("userapi/login", USER);
        screen.findViewById(R.id.login_text).performClick();
        BackendStandIn.Request login = backend.request("userapi/login");
        // Code login is a POST whose form body carries the account, the code and type=3; password
        // logins below use type=1 for a phone and type=2 for an email.
        assertEquals("POST", login.method);
        assertTrue(login.body, login.body.contains("account=13800138000"));
        assertTrue(login.body, login.body.contains("code=4321"));
        assertTrue(login.body, login.body.contains("type=3"));
        Backend.settle();

        assertTrue(UserManager.getInstance(screen).isLogin());
        // The uid is written to preferences under key_uid as well as being kept by UserManager.
        assertEquals("88", PreferencesUtils.getString("key_uid"));
        assertEquals("小满", UserManager.getInstance(screen).getNickName());
        TextView welcome = screen.findViewById(R.id.welcome_text);
        assertNotNull(welcome);
        // The welcome line uses the nickname from the reply.
        assertEquals("您好，小满", welcome.getText().toString());
        // After two seconds of virtual time the screen finishes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void codeLoginNeedsTheAgreementAValidPhoneAndACode() throws Exception {
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.phone_edit);
        EditText code = screen.findViewById(R.id.code_edit);
        View login = screen.findViewById(R.id.login_text);

        // Phone and code are both valid here, so the only thing missing is the agreement, and its
        // tip must come first.
        phone.setText("13800138000");
        code.setText("4321");
        login.performClick();
        assertEquals(screen.getString(R.string.login_protocol_tip), toast());

        screen.findViewById(R.id.protocol_check).performClick();
        // Ten digits are rejected as a phone number.
        phone.setText("1380013800");
        login.performClick();
        assertEquals("请输入正确的手机号", toast());
        // The get-code button refuses the bad number too and stays enabled, unlike the valid case
        // above where it disables.
        screen.findViewById(R.id.get_code_text).performClick();
        assertTrue(screen.findViewById(R.id.get_code_text).isEnabled());
        // Non-digit input gets the same phone-number message on the code screen.
        phone.setText("xiaoman@example");
        login.performClick();
        assertEquals("请输入正确的手机号", toast());

        phone.setText("13800138000");
        // With a valid phone and no code, the code message is shown.
        code.setText("");
        login.performClick();
        assertEquals("请输入验证码", toast());
        Backend.settle();
        // None of these attempts, including the refused get-code tap, reached the backend.
        assertTrue(backend.requests().isEmpty());
        assertFalse(UserManager.getInstance(screen).isLogin());
    }

    @Test
    public void theFormsSayWhatToTypeAndWhatEachButtonDoes() throws Exception {
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("请输入手机号", ((EditText) screen.findViewById(R.id.phone_edit)).getHint().toString());
        assertEquals("请输入验证码", ((EditText) screen.findViewById(R.id.code_edit)).getHint().toString());
        assertEquals("获取验证码", ((TextView) screen.findViewById(R.id.get_code_text)).getText().toString());
        assertEquals("登录", ((TextView) screen.findViewById(R.id.login_text)).getText().toString());
        assertEquals("密码登录", ((TextView) screen.findViewById(R.id.password_login_text)).getText().toString());
        // Switching to password login pushes a new page into the container; top returns that page.
        screen.findViewById(R.id.password_login_text).performClick();
        Backend.settle();
        View page = top(screen);
        assertEquals("输入手机号或邮箱", ((EditText) page.findViewById(R.id.account_edit)).getHint().toString());
        assertEquals("输入密码", ((EditText) page.findViewById(R.id.password_edit)).getHint().toString());
        assertEquals("忘记密码", ((TextView) page.findViewById(R.id.forget_pwd_text)).getText().toString());
        // The password page contains the code views but keeps them hidden; findViewById must still
        // find them or isShown would throw.
        assertFalse("a password login asks for no code", page.findViewById(R.id.code_edit).isShown());
        assertFalse(page.findViewById(R.id.get_code_text).isShown());
    }

    @Test
    public void passwordLoginSendsPhoneOrEmailTypeAndKeepsTheUserOutOnRefusal() throws Exception {
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.password_login_text).performClick();
        Backend.settle();
        View page = top(screen);
        EditText account = page.findViewById(R.id.account_edit);
        EditText password = page.findViewById(R.id.password_edit);
        View login = page.findViewById(R.id.login_text);

        // A password shorter than 6 characters is refused first.
        account.setText("13800138000");
        password.setText("12345");
        login.performClick();
        assertEquals("密码必须至少6位", toast());
        password.setText("");
        login.performClick();
        assertEquals("请输入密码", toast());
        // With both fields empty the account message wins, so the account is checked before the
        // password.
        account.setText("");
        login.performClick();
        assertEquals("请先输入账号", toast());
        Backend.settle();
        // No request was sent for any of the three refusals.
        assertTrue(backend.requests().isEmpty());

        // code 0 is a refusal: its msg is shown as a toast and the user stays signed out.
        backend.answer("userapi/login", "{\"code\":0,\"msg\":\"账号或密码错误\"}");
        account.setText("xiaoman@example.com");
        password.setText("secret1");
        login.performClick();
        BackendStandIn.Request request = backend.request("userapi/login");
        // An email account sends type=2, and the password appears in the form body exactly as
        // typed.
        assertTrue(request.body, request.body.contains("type=2"));
        assertTrue(request.body, request.body.contains("password=secret1"));
        Backend.settle();
        assertEquals("账号或密码错误", toast());
        assertFalse(UserManager.getInstance(screen).isLogin());

        // A reply with only uid and mobile is enough to sign in; with no nickname the welcome
        // falls back to the masked number 138****8000.
        backend.answer("userapi/login", "{\"code\":1,\"data\":{\"uid\":\"88\",\"mobile\":\"13800138000\"}}");
        account.setText("13800138000");
        login.performClick();
        Backend.settle();
        // A phone-number account sends type=1.
        assertTrue(backend.request("userapi/login").body.contains("type=1"));
        Backend.settle();
        assertTrue(UserManager.getInstance(screen).isLogin());
        assertEquals("13800138000", UserManager.getInstance(screen).getMobile());
        assertEquals("您好，138****8000", ((TextView) screen.findViewById(R.id.welcome_text)).getText().toString());
    }

    @Test
    public void anAccountWithoutPhoneIsAskedToBindOneBeforeItCounts() throws Exception {
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.password_login_text).performClick();
        Backend.settle();
        View page = top(screen);
        ((EditText) page.findViewById(R.id.account_edit)).setText("xiaoman@example.com");
        ((EditText) page.findViewById(R.id.password_edit)).setText("secret1");
        // The reply has an email but no mobile, so the user is not signed in and a bind page is
        // pushed instead.
        backend.answer("userapi/login", "{\"code\":1,\"data\":{\"uid\":\"88\",\"email\":\"xiaoman@example.com\"}}");
        page.findViewById(R.id.login_text).performClick();
        assertNotNull(backend.request("userapi/login"));
        Backend.settle();
        assertFalse(UserManager.getInstance(screen).isLogin());

        View bind = top(screen);
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.title_text)).getText().toString());
        // The bind page reuses the account form with the password row gone.
        assertEquals(View.GONE, bind.findViewById(R.id.password_layout).getVisibility());
        ((EditText) bind.findViewById(R.id.account_edit)).setText("13800138000");
        backend.answer("userapi/getVerifyCode", "{\"code\":1}");
        bind.findViewById(R.id.get_code_text).performClick();
        // Binding codes use type=4.
        assertTrue(backend.request("userapi/getVerifyCode").query.startsWith("account=13800138000&type=4&"));
        ((EditText) bind.findViewById(R.id.code_edit)).setText("4321");
        // Binding posts to oauthBound, and only its success signs the user in.
        backend.answer("userapi/oauthBound", USER);
        bind.findViewById(R.id.login_text).performClick();
        BackendStandIn.Request request = backend.request("userapi/oauthBound");
        assertTrue(request.body, request.body.contains("code=4321"));
        Backend.settle();
        assertTrue(UserManager.getInstance(screen).isLogin());
    }

    @Test
    public void oneTapLoginNotVerifiedFallsBackToTheLoginScreenThenContinuesTheCaller() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Context[] continued = new Context[1];
        // quickLoginEnabled is static, so it is reset in finally and cannot leak into other tests
        // even if this one fails.
        ZnmApplication.quickLoginEnabled = true;
        try {
            // enter takes a listener to call once the user is signed in; here one-tap is not
            // verified, so it starts LoginActivity and the listener is not called yet.
            LoginActivity.enter(host, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    continued[0] = context;
                }
            });
            Backend.settle();
        } finally {
            ZnmApplication.quickLoginEnabled = false;
        }
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(continued[0]);

        Activity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.phone_edit)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.code_edit)).setText("4321");
        screen.findViewById(R.id.protocol_check).performClick();
        backend.answer("userapi/login", USER);
        screen.findViewById(R.id.login_text).performClick();
        assertNotNull(backend.request("userapi/login"));
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The listener gets the login screen itself as its context once the code login completes.
        assertSame(screen, continued[0]);
    }

    @Test
    public void thirdPartySignInNeedsTheAgreementAndStaysOutWhenTheSdkSaysNo() throws Exception {
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third-party buttons also require the agreement first.
        screen.findViewById(R.id.qq_icon).performClick();
        assertEquals(screen.getString(R.string.login_protocol_tip), toast());

        screen.findViewById(R.id.protocol_check).performClick();
        // With the agreement ticked, both third-party taps send no request, sign nobody in and
        // leave the screen open.
        screen.findViewById(R.id.qq_icon).performClick();
        screen.findViewById(R.id.weibo_icon).performClick();
        Backend.settle();
        assertTrue(backend.requests().isEmpty());
        assertFalse(UserManager.getInstance(screen).isLogin());
        assertFalse(screen.isFinishing());
    }

    static View top(Activity screen) {
        ViewGroup container = screen.findViewById(R.id.container);
        // The container stacks pages with the newest last; for an empty container getChildAt(-1)
        // returns null.
        return container.getChildAt(container.getChildCount() - 1);
    }

    static String toast() {
        // ShadowToast.getLatestToast returns null when no toast has been shown, so this throws in
        // that case; it also expects the toast's view to be a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
