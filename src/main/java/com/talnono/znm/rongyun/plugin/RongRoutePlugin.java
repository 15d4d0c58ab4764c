/*
 * Adds a button to the chat input bar that posts the group's first order that has a route as a
 * route card. A click loads the group's orders once, keeps only those whose route is non-null, and
 * caches the result with message_type 3. It then sends the first kept order as a custom message
 * with message_type 3. Clicks within 500 ms of the last send are ignored, and a toast appears when
 * there is nothing to send.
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
import com.talnono.znm.rongyun.utils.IMManager;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class RongRoutePlugin implements IPluginModule {
    /**
     * Debounce window in milliseconds used by realSendRouteMessage.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    /**
     * Cached, route-filtered order data. It stays null until a fetch returns a non-empty list, and
     * after that it is never refetched.
     */
    private CustomizeMessageBean.CustomizeMessageInfoBean messageInfoBean;

    @Override
    public Drawable obtainDrawable(Context context) {//顶部图标
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_route_selector);
    }

    @Override
    public String obtainTitle(Context context) {//标题
        return context.getResources().getString(R.string.route_name);
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        requestExtensionData(currentFragment.getActivity(),extension.getTargetId(),extension.getConversationType());
    }

    private void requestExtensionData(final Context context, final String targetID, final Conversation.ConversationType conversationType) {
        // The request runs only while nothing is cached. Errors are logged and leave the cache
        // null, which also means no toast on an error.
        if (messageInfoBean == null) {
            //请求扩展数据
            ZnmHttpQuery<CustomizeMessageBean> requirementQuery = new ZnmHttpQuery<>(context, CustomizeMessageBean.class, new BaseHttpQuery.OnQueryFinishListener<CustomizeMessageBean>() {
                @Override
                public void onError(int errorCode, String msg) {
                    LogUtil.i(LogUtil.out, "请求接口出错＝＝" + msg + "  错误码=" + errorCode);
                }

                @Override
                public void onFinish(CustomizeMessageBean customizeMessageBean) {
                    // This local variable shadows the field. It is the same object as
                    // customizeMessageBean.data, so the later assignments change both.
                    CustomizeMessageBean.CustomizeMessageInfoBean messageInfoBean = customizeMessageBean.data;
                    // The non-empty check runs before filtering. If no order has a route, an empty
                    // list is still cached, and every later click skips the request and shows the
                    // toast.
                    if (messageInfoBean != null && customizeMessageBean.code == 1 && !ListUtils.isEmpty(messageInfoBean.list)) {

                        ArrayList<CustomizeMessageBean.MessageBean> beans = resultMessageBeans(customizeMessageBean.data.list);
                        messageInfoBean.list = beans;
                        RongRoutePlugin.this.messageInfoBean = messageInfoBean;
                        RongRoutePlugin.this.messageInfoBean.message_type = 3;
                        // Logs the filtered size, because data.list now points at the filtered
                        // list.
                        LogUtil.e(LogUtil.out, " 删除后==" + customizeMessageBean.data.list.size());
                    }
                    // Called whether or not the cache was filled, so an unusable reply ends in the
                    // toast.
                    realSendRouteMessage(context, targetID, conversationType);
                }
            });
            String suffix = String.format("tripapi/userOrders?group_id=%s", targetID);
            requirementQuery.doGetQuery(ServerConfig.urlWithSuffix(suffix));
        } else {
            realSendRouteMessage(context, targetID, conversationType);
        }
    }

    private void realSendRouteMessage(Context context, String targetID, Conversation.ConversationType conversationType) {
        long currentTime = System.currentTimeMillis();
        // Same 500 ms debounce as the requirement plugin. For example, two calls 300 ms apart send
        // only once.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            if (messageInfoBean != null && !ListUtils.isEmpty(messageInfoBean.list)) {
                // Only the first route-bearing order is sent, with message_type 3 written onto
                // that cached bean.
                CustomizeMessageBean.MessageBean bean = messageInfoBean.list.get(0);
                bean.message_type = 3;
                IMManager.sendCustomizeMessage(targetID, conversationType, bean);
            } else {
                ToastUtil.show(context, "请先交付行程~");
            }
        }
    }

    //只保留带行程的消息
    private ArrayList<CustomizeMessageBean.MessageBean> resultMessageBeans(ArrayList<CustomizeMessageBean.MessageBean> messageBeans) {
        ArrayList<CustomizeMessageBean.MessageBean> beans = new ArrayList<>();
        for (int i = 0; i < messageBeans.size(); i++) {
            if (messageBeans.get(i).route != null) {//不为null保存
                beans.add(messageBeans.get(i));
            }
        }
        return beans;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
