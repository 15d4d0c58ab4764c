/*
 * Handles the reply when DesignerIntroduceDetailActivity saves gender and city. On code 1 it sets
 * the static fields of DesignerInfoUpdate, then posts an instance on the greenrobot EventBus.
 * Subscribers are expected to read needUpdate and localCity from those static fields.
 */
package com.talnono.designer_app.designer_activity;

import com.talnono.designer_app.designer_bean.DesignerDetailInfoBean;
import com.talnono.znm.bean.EventBusModel;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;

import de.greenrobot.event.EventBus;

/**
 * 关闭资料页时提交性别和所在城市的结果：成功后通知工作室页重新读取设计师信息。
 */
class UserEditCallback implements BaseHttpQuery.OnQueryFinishListener<DesignerDetailInfoBean.EditDesignerInfoBean> {

    private final DesignerIntroduceDetailActivity activity;

    UserEditCallback(DesignerIntroduceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(DesignerDetailInfoBean.EditDesignerInfoBean bean) {
        if (bean != null && bean.code == 1) {
            EventBusModel.DesignerInfoUpdate model = new EventBusModel.DesignerInfoUpdate();
            EventBusModel.DesignerInfoUpdate.needUpdate = true;
            // The city comes from the view on screen at the time of the reply, not from the
            // request that was sent.
            EventBusModel.DesignerInfoUpdate.localCity = activity.locateCityView.getText().toString();
            EventBus.getDefault().post(model);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // 页面已关闭，提交失败时不再提示
    }
}
