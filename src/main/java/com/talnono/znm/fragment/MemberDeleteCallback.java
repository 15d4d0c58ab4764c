/*
 * Handles the reply to removing one fellow traveller of the order shown by OrderDetailFragment.
 * Both paths first set the fragment's enabled flag back to true, which lets OrderMemberAdapter
 * accept the next delete tap. On code 1 the member is removed by id, the selected index is cleared
 * and the list is redrawn; otherwise a toast shows the message.
 */
package com.talnono.znm.fragment;

import com.talnono.znm.bean.DesignerOrderDetailBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.Collections;

/**
 * Answer to the removal of one fellow traveller: on success the member leaves the list.
 */
class MemberDeleteCallback implements BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean> {
    private final OrderDetailFragment fragment;
    private final DesignerOrderDetailBean.OrderMemberItemBean member;

    MemberDeleteCallback(OrderDetailFragment fragment, DesignerOrderDetailBean.OrderMemberItemBean member) {
        this.fragment = fragment;
        this.member = member;
    }

    @Override
    public void onFinish(BaseProtocolBean bean) {
        fragment.enabled = true;
        if (fragment.getActivity() == null) {
            return;
        }
        if (bean != null && bean.code == 1) {
            OrderDetailFragment.removeMembers(fragment, Collections.singletonList(member.member_id));
            // -1 means no member is selected; the adapter set this index from indexOf just before
            // the request was sent.
            fragment.selectedMemberIndex = -1;
            fragment.refreshMembers();
        } else {
            ToastUtil.show(fragment.getActivity(), bean == null ? "删除失败" : bean.msg);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.enabled = true;
        if (fragment.getActivity() != null) {
            ToastUtil.show(fragment.getActivity(), errorMessage);
        }
    }
}
