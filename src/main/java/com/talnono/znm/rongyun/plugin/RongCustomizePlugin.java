/*
 * Adds a button to the chat input bar that sends a custom message built from the current user's
 * designer profile. A click fetches the user's base designer info. Only when the reply has a
 * designer id and a studio service type does it send a CustomizeMessage carrying 5, the current
 * user id and that service type to the conversation. Request errors and missing fields end
 * silently, and the send callbacks only log.
 */
package com.talnono.znm.rongyun.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.app.R;
import com.talnono.znm.bean.CustomDesignerBaseInfoBean;
import com.talnono.znm.bean.StudioDetailBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.bean.CustomizeMessageBean;
import com.talnono.znm.rongyun.view.CustomizeMessage;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongCustomizePlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {//顶部图标
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_custom_selector);
    }

    @Override
    public String obtainTitle(Context context) {//标题
        return context.getResources().getString(R.string.customize_name);
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        // The target and conversation type are read from the extension at click time and carried
        // through the asynchronous request to the send.
        requestBaseDesignerInfo(currentFragment.getActivity(),extension.getTargetId(),extension.getConversationType());
    }

    private void requestBaseDesignerInfo(final Context context, final String targetID, final Conversation.ConversationType type) {
        ZnmHttpQuery<CustomDesignerBaseInfoBean> designerQuery = new ZnmHttpQuery<>(context, CustomDesignerBaseInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<CustomDesignerBaseInfoBean>() {
            // Request failures are ignored, so the click has no visible effect.
            @Override
            public void onError(int errorCode, String msg) {
            }

            @Override
            public void onFinish(CustomDesignerBaseInfoBean customDesignerBaseInfoBean) {
                // The message is sent only if data exists with a non-empty designer_id and its
                // studio_summary has a non-empty service_type. Any other reply sends nothing.
                CustomDesignerBaseInfoBean.DataBean data = customDesignerBaseInfoBean.data;
                if (data!=null&&!TextUtils.isEmpty(data.designer_id)){
                    StudioDetailBean.SummaryBean summaryInfo = data.studio_summary;
                    if (summaryInfo!=null&&!TextUtils.isEmpty(summaryInfo.service_type)){
                        sendCustomizeMessage(targetID,data.studio_summary.service_type,type);
                    }
                }
            }
        });
        // The current IM user id is formatted into the query string as the user_id parameter.
        String suffix = String.format("designerapi/baseInfo?user_id=%s", RongIMClient.getInstance().getCurrentUserId());
        designerQuery.doGetQuery(ServerConfig.urlWithSuffix(suffix));
    }

    private void sendCustomizeMessage(String targetID, String type, Conversation.ConversationType conversationType) {
        // The payload bean is built from the number 5, the current user id and the service type,
        // then wrapped as a CustomizeMessage addressed to targetID.
        Message customizeMessage = Message.obtain(targetID, conversationType, CustomizeMessage.obtain(new CustomizeMessageBean.MessageBean(5,RongIMClient.getInstance().getCurrentUserId(),type)));
        // A media-message callback is used, and every callback method only logs. The caller is
        // never told whether the send succeeded.
        RongIM.getInstance().sendMessage(customizeMessage, null, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int progress) {
                LogUtil.e(LogUtil.out,"消息发送进度="+progress);
            }

            @Override
            public void onSuccess(Message message) {
                LogUtil.e(LogUtil.out, "消息通过网络发送成功的回调=" + message.getUId()+"__额外的数据:"+message.getExtra());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LogUtil.e(LogUtil.out, "消息发送失败的回调=" + errorCode);
            }

            @Override
            public void onCanceled(Message message) {
                LogUtil.e(LogUtil.out, "取消消息发送="+message.getUId());
            }

            @Override
            public void onAttached(Message message) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
