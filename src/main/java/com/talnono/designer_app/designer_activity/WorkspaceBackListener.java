/*
 * Back-button handler for the workspace introduction editor: it hides the soft keyboard and
 * finishes the activity without calling setResult, so the caller receives no edited text.
 */
package com.talnono.designer_app.designer_activity;

import android.view.View;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;

/**
 * 工作室介绍编辑页的返回：收起键盘，不保存直接关闭。
 */
class WorkspaceBackListener implements View.OnClickListener {

    private final DesignerWorkspaceIntroduceActivity activity;

    WorkspaceBackListener(DesignerWorkspaceIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AndroidPlatformUtil.hideSoftInput(activity);
        activity.finish();
    }
}
