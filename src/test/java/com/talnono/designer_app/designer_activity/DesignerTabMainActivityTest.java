/*
 * Covers how the app enters designer mode and how launches honour it. A signed-in designer taps
 * the switch on the user side's "my" tab and lands on the designer tabs at the studio page, with
 * the designer-mode preference set. A later splash launch then routes to the designer order tab.
 * With no one signed in, the splash ignores a stored designer-mode flag, opens the user tabs and
 * clears the flag. UserManager keeps the signed-in user statically, so each test starts with a
 * refresh and ends by signing out.
 */
package com.talnono.designer_app.designer_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.designer_app.DesignerSignIn;
import com.talnono.znm.activity.SplashActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a designer reaches the designer side: the switch on the "my" tab, and the next launch. */
@RunWith(RobolectricTestRunner.class)
public class DesignerTabMainActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void startSignedOut() {
        // The signed-in user is static: another test's sign-in must not carry over.
        UserManager.refreshUserInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        // Undoes the sign-in done in the first test so the static user does not reach later test
        // classes.
        DesignerSignIn.signOut();
    }

    @Test
    public void designerSwitchesOnMyTabAndTheNextLaunchOpensTheDesignerSide() throws Exception {
        // Signs in as user 501 through the backend rule before any screen is built, so the tabs
        // see a signed-in user when they are created.
        DesignerSignIn.signIn(backend, "501");
        Intent my = new Intent().putExtra("pager", TabMainActivity.TAB_MY);
        Activity tabs = Robolectric.buildActivity(TabMainActivity.class, my).setup().get();
        // Lets pending backend work reach the screen before the switch's visibility is read.
        Backend.settle();
        View switchText = tabs.findViewById(R.id.switch_to_designer_text);
        assertEquals(View.VISIBLE, switchText.getVisibility());
        switchText.performClick();
        Intent designer = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DesignerTabMainActivity.class.getName(), designer.getComponent().getClassName());
        DesignerTabMainActivity designerTabs =
                Robolectric.buildActivity(DesignerTabMainActivity.class, designer).setup().get();
        // The intent came from the switch, not the test, so opening on the studio tab is the
        // switch's own choice.
        assertEquals(DesignerTabMainActivity.TAB_STUDIO, designerTabs.currentIndex);
        // The default is false, so this passes only if the switch stored true.
        assertTrue(PreferencesUtils.getBoolean("app_type_is_desiner", false));

        // The next launch (agreement and guide done on the first one) opens the designer side.
        PreferencesUtils.putBoolean("key_shown_protocol_dialog", true);
        PreferencesUtils.putBoolean("showNewUser196794", false);
        // Registers a startInit reply with loginstatus 1, which the splash needs before it picks a
        // destination.
        backend.answer("tripapi/startInit", "{\"code\":1,\"data\":{\"loginstatus\":1}}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The request is checked before settle, proving the splash sent it during setup.
        assertNotNull(backend.request("tripapi/startInit"));
        Backend.settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DesignerTabMainActivity.class.getName(), next.getComponent().getClassName());
        // Unlike the switch, which opened the studio tab, a launch in designer mode opens the
        // order tab.
        assertEquals(DesignerTabMainActivity.TAB_ORDER, next.getIntExtra("pager", -1));
    }

    @Test
    public void signedOutLaunchGoesToTheUserSideEvenInDesignerMode() throws Exception {
        // Designer mode is stored as on while no user is signed in, since startSignedOut cleared
        // any carried-over user.
        PreferencesUtils.putBoolean("app_type_is_desiner", true);
        PreferencesUtils.putBoolean("key_shown_protocol_dialog", true);
        PreferencesUtils.putBoolean("showNewUser196794", false);
        backend.answer("tripapi/startInit", "{\"code\":1,\"data\":{\"loginstatus\":1}}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(backend.request("tripapi/startInit"));
        Backend.settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this holds only if the splash actively stored false.
        assertFalse(PreferencesUtils.getBoolean("app_type_is_desiner", true));
    }
}
