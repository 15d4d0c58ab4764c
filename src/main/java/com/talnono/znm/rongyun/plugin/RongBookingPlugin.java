/*
 * Adds a booking item to the extension panel. A click sends the group's first order as a custom
 * message of type 2 through IMManager. Orders are fetched on the first click and cached in
 * messageInfoBean; later clicks reuse the cache without a new request. Sends are throttled to at
 * most one per 500 ms.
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
import com.talnono.znm.util.ServerConfig;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 融云群聊 预订 插件
 */
public class RongBookingPlugin implements IPluginModule {

    /**
     * Minimum gap in milliseconds between two accepted sends.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    /**
     * Stays null until a response with code 1 and a non-empty list arrives; a failed or empty
     * response leaves it null, so the next click requests again.
     */
    private CustomizeMessageBean.CustomizeMessageInfoBean messageInfoBean;

    private void realSendBookingMessage(Context context, String targetId, Conversation.ConversationType conversationType) {
        long currentTime = System.currentTimeMillis();
        // Example: last send at 1000 ms, click at 1400 ms gives a 400 ms gap and is ignored; a
        // click at 1501 ms goes through. A gap of exactly 500 ms is also ignored.
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {// 防止重复点击
            lastClickTime = currentTime;
            if (messageInfoBean != null && !ListUtils.isEmpty(messageInfoBean.list)) {
                // Always the first entry; the emptiness check above makes index 0 valid.
                CustomizeMessageBean.MessageBean messageBean = messageInfoBean.list.get(0);
                // Sets the type on the list item being sent, separately from the type set on the
                // cached container.
                messageBean.message_type = 2;
                IMManager.sendCustomizeMessage(targetId, conversationType, messageBean);
            } else {
                ToastUtil.show(context, "预订数据为空，请先为用户添加商品~");
            }
        }
    }

    // 尚无预订数据时先请求再发送
    private void requestExtensionData(final Context context, final String targetId, final Conversation.ConversationType conversationType) {
        if (messageInfoBean == null) {
            BaseHttpQuery<CustomizeMessageBean> query = new ZnmHttpQuery<>(context, CustomizeMessageBean.class, new BaseHttpQuery.OnQueryFinishListener<CustomizeMessageBean>() {

                @Override
                public void onFinish(CustomizeMessageBean customizeMessageBean) {
                    // Only a successful, non-empty response is cached; the send attempt runs
                    // either way, and without a cache it ends in the toast.
                    if (customizeMessageBean.data != null && customizeMessageBean.code == 1 && !ListUtils.isEmpty(customizeMessageBean.data.list)) {
                        messageInfoBean = customizeMessageBean.data;
                        messageInfoBean.message_type = 2;
                    }
                    realSendBookingMessage(context, targetId, conversationType);
                }

                // Request errors are silent: no toast and nothing cached.
                @Override
                public void onError(int code, String message) {
                }
            });
            String url = ServerConfig.urlWithSuffix(String.format("tripapi/userOrders?group_id=%s", targetId));
            query.doGetQuery(url);
        } else {
            // The cached path goes straight to the throttled send.
            realSendBookingMessage(context, targetId, conversationType);
        }
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_booking_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.booking_name);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        requestExtensionData(currentFragment.getActivity(), extension.getTargetId(), extension.getConversationType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
