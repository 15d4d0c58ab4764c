/*
 * Done-button handler for the workspace introduction editor: it puts the trimmed text of
 * activity.introEdit into a result Intent under "introduceContent", marks RESULT_OK, hides the
 * keyboard and finishes.
 */
package com.talnono.designer_app.designer_activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;

/**
 * 工作室介绍编辑页的"完成"：把输入的介绍以 "introduceContent" 交回上一页并关闭。
 */
class WorkspaceDoneListener implements View.OnClickListener {

    private final DesignerWorkspaceIntroduceActivity activity;

    WorkspaceDoneListener(DesignerWorkspaceIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("introduceContent", activity.introEdit.getText().toString().trim());
        // The result must be set before finish so that it reaches the caller.
        activity.setResult(Activity.RESULT_OK, data);
        AndroidPlatformUtil.hideSoftInput(activity);
        activity.finish();
    }
}
