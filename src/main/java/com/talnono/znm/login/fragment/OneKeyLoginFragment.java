/*
 * One-tap login screen that shows a phone number. msgId and type come from the arguments bundle or
 * from a later QuickLoginEvent, which also supplies the phone shown. Tapping login requires the
 * agreement checkbox. If msgId or type is still missing, it shows a progress dialog and retries
 * once after one second, then gives up with a toast. The other-login link calls the presenter's
 * addFragment(0).
 */
package com.talnono.znm.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.BaseFragment;
import com.talnono.znm.login.presenter.LoginPresenter;
import com.talnono.znm.util.ResourceUtils;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

/**
 * Description:号码一键登录
 */
public class OneKeyLoginFragment extends BaseFragment {
    private TextView loginText;
    private TextView otherLoginText;
    private TextView telNumberText;
    private TextView tipText;
    /**
     * Filled from the arguments or from QuickLoginEvent. The event always overwrites msgId and
     * type, together with phone.
     */
    private String msgId;
    private String type;
    private String phone;
    private CheckBox protocolCheck;

    private LoginPresenter presenter;
    /**
     * Set on the first attempt that finds data missing, and never reset. A later tap with the data
     * still absent therefore goes straight to the failure toast.
     */
    private boolean retry = false;

    /**
     * 获取OneKeyLoginFragment
     */
    public static Fragment newInstance(String msgId, String type) {
        Fragment fragment = new OneKeyLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msgId", msgId);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        telNumberText = (TextView) rootView.findViewById(R.id.tel_number_text);
        loginText = (TextView) rootView.findViewById(R.id.login_text);
        otherLoginText = (TextView) rootView.findViewById(R.id.other_login_text);
        tipText = (TextView) rootView.findViewById(R.id.tip_text);
        protocolCheck = (CheckBox) rootView.findViewById(R.id.protocol_check);
        //登录
        ViewBgUtils.setShapeBg(loginText, 0, Color.WHITE, AndroidPlatformUtil.dpToPx(27));
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        // The arguments apply only while both fields are empty, so values already delivered by an
        // earlier QuickLoginEvent are not replaced.
        if (args != null && TextUtils.isEmpty(msgId) && TextUtils.isEmpty(type)) {
            msgId = args.getString("msgId");
            type = args.getString("type");
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The phone is known only if a QuickLoginEvent arrived first. Otherwise the event handler
        // fills the text later.
        telNumberText.setText(phone);
        presenter = new LoginPresenter(activity);
        //设置协议点击事件
        presenter.setProtocolStyle(tipText);

        //使用其他方法登录添加下划线
        String otherLoginString = otherLoginText.getText().toString();
        // Underlines the whole current text of the link, from index 0 to its length.
        SpannableStringUtils.setUnderlineSpan(otherLoginText, otherLoginString, 0, otherLoginString.length());
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickLogin();
            }
        });
        otherLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.addFragment(0);
            }
        });
    }

    private void quickLogin() {
        // Agreement is checked on every attempt, including the delayed retry, before any data
        // check.
        if (!protocolCheck.isChecked()) {
            ToastUtil.show(activity, ResourceUtils.getString(activity.getResources(), R.string.login_protocol_tip));
            return;
        }

        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(type)) {
            //msgId或type尚未获取到时，等待1s后重试1次
            if (!retry) {
                retry = true;
                ProgressDialog.show(activity);
                loginText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quickLogin();
                    }
                }, 1000);
            } else {
                ProgressDialog.hideMe();
                ToastUtil.show(activity, "快速登录异常，请使用其他方式登录~");
            }
        } else {
            // With both values present, this branch only hides the progress dialog that a retry
            // may have shown.
            ProgressDialog.hideMe();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_key_login_layout;
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps EventBus from delivering QuickLoginEvent to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 获取msgId和type事件
     */
    public void onEventMainThread(EventBusModel.QuickLoginEvent event) {
        // Delivered on the main thread, which makes it possible to update the TextView directly.
        msgId = event.msgId;
        type = event.type;
        phone = event.phone;
        // The view is still null if the event arrives before initViews. The stored phone is then
        // shown when initData runs.
        if (telNumberText != null) {
            telNumberText.setText(phone);
        }
    }
}
