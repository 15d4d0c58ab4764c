/*
 * One click handler shared by the message page's fixed rows, told apart by the type given at
 * construction. It opens that type's screen and then posts a MsgCount event for the same type on
 * the default EventBus, where every subscriber receives it.
 */
package com.talnono.designer_app.designer_fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talnono.znm.activity.SystemInfoActivity;
import com.talnono.znm.activity.SystemMiaoActivity;
import com.talnono.znm.bean.EventBusModel;

import de.greenrobot.event.EventBus;

/**
 * 消息页三个固定行的点击：1 系统消息、2 系统喵、3 通知。打开对应列表，
 * 并把该类的未读数清零（MsgCount 事件，各列表的角标随之刷新）。
 */
class MessageItemClickListener implements View.OnClickListener {

    private final ConversationListFragment fragment;
    private final int type;

    MessageItemClickListener(ConversationListFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent;
        // Any type other than the two named constants falls to default and opens the notice list;
        // the two SystemMiaoActivity branches differ only in the Intent action.
        switch (type) {
            case EventBusModel.MsgCount.MSG_TYPE__ZNM_ACTIVITY:
                intent = new Intent(activity, SystemInfoActivity.class);
                break;
            case EventBusModel.MsgCount.MSG_TYPE_ZNM_CUSTOMER:
                intent = new Intent(activity, SystemMiaoActivity.class);
                intent.setAction("systemmiao");
                break;
            default:
                intent = new Intent(activity, SystemMiaoActivity.class);
                intent.setAction("notice");
                break;
        }
        activity.startActivity(intent);
        // Posted after startActivity has been called, even when the screen has not yet appeared.
        EventBus.getDefault().post(new EventBusModel.MsgCount(-1, 0, type));
    }
}
