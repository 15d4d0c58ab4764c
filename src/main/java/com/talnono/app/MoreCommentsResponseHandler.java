package com.talnono.app;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.bean.CommentBean;
import com.talnono.znm.widget.ProgressDialog;

/**
 * 一页评价返回：追加到列表；没有更多时页码退回
 */
class MoreCommentsResponseHandler implements BaseHttpQuery.OnQueryFinishListener<CommentBean> {

    private final MoreCommentsActivity activity;

    MoreCommentsResponseHandler(MoreCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(CommentBean bean) {
        ProgressDialog.dismiss();
        if (bean.data != null && !bean.data.isEmpty()) {
            activity.comments.addAll(bean.data);
        } else if (activity.page > 1) {
            activity.page--;
            ToastUtil.show(activity, "没有更多评价了");
        }
        activity.bindList(activity.listView);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ProgressDialog.dismiss();
        if (activity.page > 1) {
            activity.page--;
        }
        activity.bindList(activity.listView);
    }
}
