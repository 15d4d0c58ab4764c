/*
 * Edits the studio introduction. It pre-fills the text from the "introduceContent" extra, moves
 * the cursor to the end, and raises the soft keyboard half a second after setup through a delayed
 * handler message. The caller, DesignerIntroduceDetailActivity, reads an "introduceContent" extra
 * from the returned Intent.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.view.NavigationBar;

/**
 *    工作室介绍编辑
 */
public class DesignerWorkspaceIntroduceActivity extends BaseActivity {

    private NavigationBar navigationBar;

    EditText introEdit;

    @Override
    protected int getLayoutResId() {
        return R.layout.workspace_introduce_layout;
    }

    @Override
    protected void getViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        introEdit = (EditText) findViewById(R.id.workspace_introduce);
        ZnmApplication.getTextStyle();
        View descriptionStyle = findViewById(R.id.workspace_introduce_title);
        ZnmApplication.getTextStyle();
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(introEdit, 0);
    }

    @Override
    protected void initActivity() {
        if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("introduceContent"))){
            introEdit.setText(getIntent().getStringExtra("introduceContent"));
        }
        if(TextUtils.isEmpty(introEdit.getText().toString())){
            introEdit.setSelection(introEdit.getText().toString().length());
        }
        // This puts the cursor after any pre-filled text whatever the check above decides; for
        // example, 12 characters give selection 12.
        introEdit.setSelection(introEdit.getText().toString().length());
        navigationBar.setTitle("工作室介绍");
        navigationBar.showLeftBtn().setLeftOnClkListener(new WorkspaceBackListener(this));
        // The right-hand text reads "完成" (done); back and done are handled by separate listeners.
        navigationBar.setRightText("完成").showRightText().setRightTextOnClkListener(new WorkspaceDoneListener(this));
        mHandler.sendEmptyMessageDelayed(1,500);
    }
}
