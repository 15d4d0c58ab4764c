/*
 * Edits one of two designer profile texts, chosen by the isSimpleIntroduce flag passed to enter:
 * the one-line brief or the longer about-me section. The flag sets the title and hint, the request
 * parameter name, and which event is posted after a successful save. The three stay paired: brief
 * goes with UpdateDesignerIntroduce, and wap_content goes with UpdateDesignerAbout. Existing text
 * arrives through the content extra and is prefilled. Save is enabled only while the field is
 * non-empty, and the keyboard is raised after a delay unless the screen has paused.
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
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ModifyDesignerIntroduceActivity extends BaseActivity {
    private CommonNavigationBar navigationBar;
    private EditText introduceEdit;
    private TextView saveText;
    private boolean isSimpleIntroduce;
    private boolean isPaused = false;

    public static void enter(Context context, String curContent, boolean isSimpleIntroduce) {
        Intent intent = new Intent(context, ModifyDesignerIntroduceActivity.class);
        intent.putExtra("content", curContent);
        intent.putExtra("isSimpleIntroduce", isSimpleIntroduce);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_designer_introduce_layout;
    }

    @Override
    protected void getViews() {
        introduceEdit = (EditText) findViewById(R.id.introduce_edit);
        navigationBar = findViewById(R.id.navigation_bar);
        saveText = navigationBar.getRightText();
    }

    @Override
    protected void initActivity() {
        // A missing extra defaults to false, the about-me mode; the field is kept so that
        // saveDesignerIntroduce later picks the matching parameter and event.
        isSimpleIntroduce = getIntent().getBooleanExtra("isSimpleIntroduce", false);
        if (isSimpleIntroduce) {
            navigationBar.setTitle("一句话介绍");
            introduceEdit.setHint("例如: 心系海底世界的程序员");
        } else {
            navigationBar.setTitle("关于我");
            introduceEdit.setHint("说说你的个人旅历...");
        }
        String introduce = getIntent().getStringExtra("content");
        // The text watcher is attached after this prefill, so setText does not fire it; an empty
        // extra disables save here explicitly instead.
        if (!TextUtils.isEmpty(introduce)) {
            introduceEdit.setText(introduce);
            introduceEdit.setSelection(introduce.length());
        } else {
            navigationBar.getRightText().setEnabled(false);
        }
        navigationBar.setRightTextAndClickListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No content check happens on click; the enabled state kept by the watcher below
                // is what stops an empty save.
                saveDesignerIntroduce();
            }
        });
        introduceEdit.addTextChangedListener(new TextWatcher() {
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
        // Posted 600 ms later on the field's queue, and skipped once onPause has run.
        introduceEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPaused) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(introduceEdit, 0);
                }
            }
        }, 600);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    public void saveDesignerIntroduce() {
        // The content is captured once, before the request, so the event posted on success carries
        // exactly the text that was sent, even if the field changes while the request is in
        // flight.
        final String content = introduceEdit.getText().toString();
        BaseHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(ModifyDesignerIntroduceActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean bean) {
                // Only a code of 1 posts the event and closes the screen; any other code leaves
                // the screen open with the server's message shown.
                if (bean.code == 1) {
                    if (isSimpleIntroduce) {
                        EventBus.getDefault().post(new EventBusModel.UpdateDesignerIntroduce(content));
                    } else {
                        EventBus.getDefault().post(new EventBusModel.UpdateDesignerAbout(content));
                    }
                    finish();
                } else {
                    ToastUtil.show(ModifyDesignerIntroduceActivity.this, bean.msg);
                }
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.show(ModifyDesignerIntroduceActivity.this,strMsg);
            }
        });
        Map<String, String> params = new HashMap<>();
        // Only one of the two fields is sent, so the other profile text is not part of this update
        // request.
        if (isSimpleIntroduce) {
            params.put("brief", content);
        } else {
            params.put("wap_content", content);
        }
        query.doPostQuery(ServerConfig.urlWithSuffix("designerapi/update"), params);
    }
}
