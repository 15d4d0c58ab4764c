package com.talnono.app;

import android.text.TextUtils;

import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

/**
 * 评价前登录成功：以登录的用户提交评价
 */
class DesignerCommentLoginListener implements UserManager.LoginListener {

    private final DesignerCommentActivity activity;

    DesignerCommentLoginListener(DesignerCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(LoginRegBean.UserInfoBean userInfo) {
        if (activity.isFinishing() || userInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(activity.commentBean.user_id)) {
            activity.commentBean.user_id = userInfo.uid;
        }
        if (!TextUtils.isEmpty(activity.commentBean.content)) {
            activity.submitComment(activity.commentBean);
        }
    }
}
