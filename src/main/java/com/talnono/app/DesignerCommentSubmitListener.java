package com.talnono.app;

import android.text.TextUtils;
import android.view.View;

import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.manager.UserManager;

/**
 * 提交评价：一秒内重复点击只算一次；未登录先登录，评价内容不能为空
 */
class DesignerCommentSubmitListener implements View.OnClickListener {

    private static final long CLICK_INTERVAL = 1000;

    private final DesignerCommentActivity activity;

    DesignerCommentSubmitListener(DesignerCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - activity.lastTime < CLICK_INTERVAL) {
            return;
        }
        activity.lastTime = now;
        activity.commentBean.content = activity.commentContent.getText().toString().trim();
        if (!UserManager.getInstance(activity).isLogin()) {
            DesignerCommentActivity.enterLogin(activity);
            return;
        }
        if (TextUtils.isEmpty(activity.commentBean.content)) {
            ToastUtil.show(activity, "请输入评价内容");
            return;
        }
        activity.submitComment(activity.commentBean);
    }
}
