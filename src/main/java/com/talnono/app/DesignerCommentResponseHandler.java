package com.talnono.app;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.bean.DesignerCommentBean;
import com.talnono.znm.bean.EventBusModel;

import de.greenrobot.event.EventBus;

/**
 * 评价提交结果（服务器返回失败时走 onError）：成功后通知并关闭页面，失败时提示
 */
class DesignerCommentResponseHandler implements BaseHttpQuery.OnQueryFinishListener<DesignerCommentBean> {

    private final DesignerCommentActivity activity;

    DesignerCommentResponseHandler(DesignerCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(DesignerCommentBean bean) {
        ToastUtil.show(activity, "评价成功");
        EventBus.getDefault().post(new EventBusModel.CommentEvent(true));
        activity.finish();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ToastUtil.show(activity, android.text.TextUtils.isEmpty(errorMessage) ? "评价失败，请稍后重试" : errorMessage);
    }
}
