package com.talnono.app;

import android.view.View;

/**
 * 全部评价页返回：关闭页面
 */
class MoreCommentsBackListener implements View.OnClickListener {

    private final MoreCommentsActivity activity;

    MoreCommentsBackListener(MoreCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
