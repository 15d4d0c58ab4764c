/*
 * Lets a designer edit their email address. enter opens the screen with the current address, which
 * is prefilled into the field. The navigation bar's right-hand save text posts the address to the
 * designer update endpoint, but only once it passes format validation. On success an
 * UpdateDesignerEmail event carries the new address to subscribers and the screen closes; server
 * rejections and network errors appear as toasts. The save text is enabled only while the field
 * holds text, and the soft keyboard is raised after a delay unless the screen has already paused.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ModifyDesignerEmailActivity extends BaseActivity {
    private CommonNavigationBar navigationBar;
    private EditText emailEdit;
    private TextView saveText;
    /**
     * Set by onPause and checked by the delayed keyboard task, so the keyboard is not requested
     * for a screen that has already left the foreground.
     */
    private boolean isPaused = false;

    /**
     * The address travels under the "email" extra, which initActivity reads back; a null or empty
     * value opens the screen with save disabled.
     */
    public static void enter(Context context, String curEmail) {
        Intent intent = new Intent(context, ModifyDesignerEmailActivity.class);
        intent.putExtra("email", curEmail);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_designer_email_layout;
    }

    @Override
    protected void getViews() {
        emailEdit = findViewById(R.id.content_edit);
        navigationBar = findViewById(R.id.navigation_bar);
        // The right-hand navigation text acts as the save button; keeping a reference lets the
        // text watcher toggle it.
        saveText = navigationBar.getRightText();
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("邮箱");
        String email = getIntent().getStringExtra("email");
        // The watcher is added only after this prefill, so setText here does not fire it; the
        // initial enabled state is decided here instead, with an empty extra disabling save.
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            emailEdit.setSelection(email.length());
        } else {
            navigationBar.getRightText().setEnabled(false);
        }
        navigationBar.setRightTextAndClickListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so any edits made after opening are what gets
                // saved; an invalid format only shows a toast and sends nothing.
                String email = emailEdit.getText().toString();
                if (VerificationUtil.isValidEmailAddress(email)) {
                    saveDesignerEmail(email);
                } else {
                    ToastUtil.show(ModifyDesignerEmailActivity.this, "邮箱格式不对");
                }
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    saveText.setEnabled(true);
                } else {
                    saveText.setEnabled(false);
                }
            }
        });
        // Runs 600 ms after setup on the field's message queue; if onPause ran in between, the
        // keyboard is skipped.
        emailEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPaused) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(emailEdit, 0);
                }
            }
        }, 600);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    public void saveDesignerEmail(final String email) {
        BaseHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(ModifyDesignerEmailActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean bean) {
                // A code of 1 is the success value; only then are subscribers told the new address
                // and the screen closed, otherwise the server's message is shown and the user can
                // retry.
                if (bean.code == 1) {
                    EventBus.getDefault().post(new EventBusModel.UpdateDesignerEmail(email));
                    finish();
                } else {
                    ToastUtil.show(ModifyDesignerEmailActivity.this, bean.msg);
                }
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.show(ModifyDesignerEmailActivity.this,strMsg);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("user_email", email);
        query.doPostQuery(ServerConfig.urlWithSuffix("designerapi/update"), params);
    }
}
