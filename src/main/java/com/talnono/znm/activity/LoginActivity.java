/*
 * Hosts the login flow as fragments in the login_fragment container under a transparent navigation
 * bar. enter() stores the caller's listener in a static field and starts the activity, and
 * initActivity passes that listener to the first LoginFragment, so enter must run before the
 * activity is created. jumpFragment swaps in later steps with slide animations and back-stack
 * entries, which the bar's back button and the system back key pop. Activity results go to the
 * first LoginFragment only.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;

import com.talnono.app.R;
import com.talnono.znm.fragment.BaseFragment;
import com.talnono.znm.fragment.LoginFragment;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.view.CommonNavigationBar;

public class LoginActivity extends BaseActivity {
    public CommonNavigationBar loginFragmentBar;
    private LoginFragment loginFragment;
    /**
     * Static, so it outlives the call to enter and can be read in initActivity; it keeps the last
     * listener until enter is called again.
     */
    private static UserManager.LoginListener mLoginListener;

    public static void enter(Context context, UserManager.LoginListener loginListener) {
        mLoginListener = loginListener;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        // Set here so the keyboard stays hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_login;
    }

    @Override
    protected void getViews() {
        loginFragmentBar = (CommonNavigationBar) findViewById(R.id.login_fragment_bar);
        loginFragmentBar.setTransparentBackground(true);
        loginFragmentBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty back stack only the first fragment is showing, so back closes the
                // activity; otherwise it returns to the previous step.
                if (_fragmentManager.getBackStackEntryCount() <= 0) {
                    finish();
                } else {
                    _fragmentManager.popBackStack();
                    if (loginFragmentBar != null) {
                        loginFragmentBar.showBackIcon();
                    }
                    LogUtil.i(LogUtil.out, "显示----");
                }

            }
        });
    }

    @Override
    protected void initActivity() {
        loginFragment = LoginFragment.newInstance(mLoginListener);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of losing it if the activity is restored.
        _fragmentManager.beginTransaction().add(R.id.login_fragment, loginFragment).commitAllowingStateLoss();
    }

    /**
     * Both variants skip the transaction when the activity is finishing, hide the keyboard, and
     * add to the back stack so back returns to the current step. This one also animates view as a
     * shared element under its transition name.
     */
    public void jumpFragment(View view, BaseFragment fragment) {
        if (!isFinishing()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            _fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.splash_push_left_in, R.anim.splash_push_left_out
                            , R.anim.splash_push_right_in, R.anim.splash_push_right_out)
                    .addSharedElement(view, ViewCompat.getTransitionName(view))
                    .addToBackStack(null)
                    .replace(R.id.login_fragment, fragment)
                    .commitAllowingStateLoss();
        } else {
            LogUtil.i(LogUtil.out, "ZnmLoginActivity_jumpFragment(shared)  Have been Finishing");
        }
    }

    public void jumpFragment(BaseFragment fragment) {
        if (!isFinishing()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            _fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.splash_push_left_in, R.anim.splash_push_left_out
                            , R.anim.splash_push_right_in, R.anim.splash_push_right_out)
                    .addToBackStack(null)
                    .replace(R.id.login_fragment, fragment)
                    .commitAllowingStateLoss();

        } else {
            LogUtil.i(LogUtil.out, "ZnmLoginActivity_jumpFragment  Have been Finishing");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginFragment != null) {
            // Only the first fragment receives results; fragments added by jumpFragment are not
            // called here.
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


        // super pops the back stack or finishes first, and if entries remain the back icon is
        // shown again.
        if (_fragmentManager.getBackStackEntryCount() > 0) {
            if (loginFragmentBar != null) {
                loginFragmentBar.showBackIcon();
            }
            LogUtil.i(LogUtil.out, "onBackPressed()显示----");
        }
    }
}
