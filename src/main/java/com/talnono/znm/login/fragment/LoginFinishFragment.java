/*
 * Closing screen after login: it shows a greeting built from the userName argument. One second
 * after initData, it posts LoginFinishEvent on EventBus and finishes the host activity.
 * LoginActivity's onEvent receives that event and runs its stored listener.
 */
package com.talnono.znm.login.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.BaseFragment;
import com.talnono.znm.util.ViewBgUtils;

import io.rong.eventbus.EventBus;

/**
 * Description:登录完成界面,显示欢迎的用户名
 */
public class LoginFinishFragment extends BaseFragment {
    private TextView welcomeText;

    /**
     * 登录完成fragment
     */
    public static Fragment newInstance(String userName) {
        // The name travels in the arguments bundle, so it is still available if the fragment is
        // re-created.
        Fragment fragment = new LoginFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userName", userName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_finish_layout;
    }

    @Override
    protected void initViews() {
        welcomeText = (TextView) rootView.findViewById(R.id.welcome_text);

        View statusBarView = rootView.findViewById(R.id.container_layout);
        AndroidPlatformUtil.setPaddingTopWithStatusBar(statusBarView, false);

        // Paints the root view with a top-to-bottom gradient running from resource color z2 to a
        // fixed ARGB color.
        ViewBgUtils.setShapeBg(rootView, 0, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(activity, R.color.z2), Color.parseColor("#d133cccc")}, 0);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments the welcome text keeps whatever the layout set, but the delayed finish
        // still runs.
        if (bundle != null) {
            String userName = bundle.getString("userName");
            if (!TextUtils.isEmpty(userName)) {
                // A non-empty name gets the greeting prefix. A null or empty name falls back to
                // the generic welcome text.
                welcomeText.setText("您好，" + userName);
            } else {
                welcomeText.setText("欢迎使用行路客");
            }
        }
        //1s后finish
        welcomeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                //登录成功发送广播
                EventBus.getDefault().post(new EventBusModel.LoginFinishEvent());
                activity.finish();
            }
        }, 1000);
    }

}
