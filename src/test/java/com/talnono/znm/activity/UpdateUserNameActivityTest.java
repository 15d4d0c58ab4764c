/*
 * Drives the nickname editor through three saves against scripted backend replies: one the screen
 * refuses itself, one the server refuses, and one it accepts. Before each test the user manager is
 * refreshed and a fixed user is signed in, so the kept nickname starts at the value the intent
 * also carries. The save control is the right-hand text of the navigation bar. toast() reads back
 * the latest toast so each step can check what the screen told the user.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.fragment.MyFragmentTest;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.view.CommonNavigationBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/** Changing the nickname from the profile. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserNameActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Runs before each test, so every test starts signed in with a nickname equal to the intent's
     * extra.
     */
    @Before
    public void signedIn() {
        UserManager.refreshUserInfo(RuntimeEnvironment.getApplication());
        MyFragmentTest.signIn("{\"uid\":\"88\",\"mobile\":\"13800138000\",\"nickname\":\"小满\"}");
    }

    @Test
    public void savesAPlainNewNicknameOnlyOnceTheServerTakesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUserNameActivity.class)
                .putExtra("nickname", "小满");
        Activity screen = Robolectric.buildActivity(UpdateUserNameActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.uesr_name_editText);
        TextView save = ((CommonNavigationBar) screen.findViewById(R.id.toolbar)).getRightText();
        // The field still holds the current nickname, so save stays disabled until the text is
        // edited.
        assertFalse(save.isEnabled());

        name.setText("小满!");
        assertTrue(save.isEnabled());
        save.performClick();
        // A name with a symbol is refused on the device: the toast appears, and even after
        // settling no request has been sent.
        assertEquals("不支持特殊符号", toast());
        Backend.settle();
        assertTrue(backend.requests().isEmpty());

        // Scripted before the click so the reply is the server's refusal, code 0. Its msg must
        // become the toast, the kept nickname must stay unchanged and the screen must stay open.
        backend.answer("userapi/setNickname", "{\"code\":0,\"msg\":\"昵称已被占用\"}");
        name.setText("旅行家小满");
        save.performClick();
        BackendStandIn.Request request = backend.request("userapi/setNickname");
        // The query arrives URL-encoded, so it is decoded before the nickname is compared.
        assertTrue(URLDecoder.decode(request.query, "UTF-8").startsWith("nickname=旅行家小满"));
        Backend.settle();
        assertEquals("昵称已被占用", toast());
        assertEquals("小满", UserManager.getInstance(screen).getNickName());
        assertFalse(screen.isFinishing());

        // Code 1 counts as success. The same text is saved again; the new nickname is stored,
        // result code 1 is set with the name under the extra nickName, and the screen finishes.
        backend.answer("userapi/setNickname", "{\"code\":1}");
        save.performClick();
        Backend.settle();
        assertEquals("旅行家小满", UserManager.getInstance(screen).getNickName());
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("旅行家小满", shadowOf(screen).getResultIntent().getStringExtra("nickName"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Expects a toast to have been shown and its view to be a TextView; with no toast this fails
     * with a null pointer.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
