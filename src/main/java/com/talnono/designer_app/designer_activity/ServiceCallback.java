/*
 * Handles the response to a route-service toggle on ServiceSettingActivity. The toggle in
 * routeStates[0] has already flipped before the request is sent, so on success the new state is
 * copied into the cached planner info. On failure or error the switch is flipped back.
 */
package com.talnono.designer_app.designer_activity;

import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.designer_app.manager.DesignerInfoManager;
import com.talnono.znm.bean.BaseProtocolBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;

/**
 * 服务设置开关的提交结果：成功时把新状态写入缓存的设计师信息；失败时开关退回原状态。
 */
class ServiceCallback implements BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {

    private final ServiceSettingActivity activity;

    ServiceCallback(ServiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(BaseProtocolBean bean) {
        if (bean != null && bean.code == 1) {
            DesignerInfoBean.DesignerInfoData info = DesignerInfoManager.getInstance(activity).getDesignerInfo();
            if (info != null) {
                // Encodes the switch as "1" when on and "2" when off.
                info.route_service = activity.routeStates[0] ? "1" : "2";
                DesignerInfoManager.getInstance(activity).saveDesignerInfo(info);
            }
        } else {
            // The server's message is shown when there is one, and a fixed fallback text
            // otherwise.
            revert(bean != null && bean.msg != null ? bean.msg : "设置失败");
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        revert(errorMessage);
    }

    private void revert(String message) {
        // Nothing is reverted on a closing activity.
        if (activity.isFinishing()) {
            return;
        }
        activity.routeStates[0] = !activity.routeStates[0];
        activity.refreshRouteIcons();
        ToastUtil.show(activity, message);
    }
}
