package com.talnono.app;

import android.view.View;

/**
 * 评价页返回：关闭页面
 */
class DesignerCommentBackListener implements View.OnClickListener {

    private final DesignerCommentActivity activity;

    DesignerCommentBackListener(DesignerCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
