/*
 * Adds an invite-comment item to the chat extension panel. On click it fetches the group's orders,
 * picks the first qualifying one and sends it into the conversation as a custom message. Every
 * failure path (a code other than 1, missing data, an empty list, no matching order or a request
 * error) ends in the same toast. The request is asynchronous, so the message is sent from the
 * query callback.
 */
package com.talnono.znm.rongyun.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.bean.CustomizeMessageBean;
import com.talnono.znm.rongyun.view.CustomizeMessage;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.ServerConfig;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 融云群聊 邀请评价 插件
 */
public class InviteCommentPlugin implements IPluginModule {

    /**
     * targetId serves as both the group_id in the query and the target of the message.
     */
    private void requestOrderInfo(final Context context, final String targetId, final Conversation.ConversationType conversationType) {
        BaseHttpQuery<CustomizeMessageBean> query = new ZnmHttpQuery<>(context, CustomizeMessageBean.class, new BaseHttpQuery.OnQueryFinishListener<CustomizeMessageBean>() {

            @Override
            public void onFinish(CustomizeMessageBean customizeMessageBean) {
                // The response must have code 1, non-null data and a non-empty list before any
                // order is considered.
                if (customizeMessageBean.code == 1 && customizeMessageBean.data != null && !ListUtils.isEmpty(customizeMessageBean.data.list)) {
                    CustomizeMessageBean.MessageBean lastOrder = null;
                    for (CustomizeMessageBean.MessageBean item : customizeMessageBean.data.list) {
                        // 取第一个订单状态为6且子状态为0的订单
                        if (ConvertUtils.stringToInt(item.order_status) == 6 && ConvertUtils.stringToInt(item.child_status) == 0) {
                            lastOrder = item;
                            break;
                        }
                    }
                    if (lastOrder != null) {
                        // Sets message type 6 on the chosen bean from the response before it is
                        // wrapped into the message.
                        lastOrder.message_type = 6;
                        sendCustomizeMessage(targetId, conversationType, lastOrder);
                    } else {
                        ToastUtil.show(context, "暂无可评价的订单~");
                    }
                } else {
                    ToastUtil.show(context, "暂无可评价的订单~");
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.show(context, "暂无可评价的订单~");
            }
        });
        // The conversation's target id fills the group_id parameter.
        String url = ServerConfig.urlWithSuffix(String.format("tripapi/userOrders?group_id=%s", targetId));
        query.doGetQuery(url);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.invite_comment_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "邀请评价";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The fragment's activity is the context for the request and its toasts.
        requestOrderInfo(currentFragment.getActivity(), extension.getTargetId(), extension.getConversationType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void sendCustomizeMessage(String targetId, Conversation.ConversationType conversationType, CustomizeMessageBean.MessageBean bean) {
        CustomizeMessage customizeMessage = CustomizeMessage.obtain(bean);
        Message message = Message.obtain(targetId, conversationType, customizeMessage);
        message.setExtra("额外的数据");
        // Sent with null push fields and a null callback, so the outcome is not reported here.
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
    }

}
