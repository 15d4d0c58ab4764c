package com.talnono.znm.fragment;

import com.talnono.znm.bean.DesignerOrderDetailBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to the post that adds and removes fellow travellers of the order. On success the removed
 * members leave the list, the added ones join it, and the list is drawn again; the order is then
 * asked for again so the members carry the ids the server gave them.
 */
class MemberUpdateCallback implements BaseHttpQuery.OnQueryFinishListener<DesignerOrderDetailBean> {
    private final OrderDetailFragment fragment;
    private final List<DesignerOrderDetailBean.OrderMemberItemBean> deletedMembers;
    private final List<DesignerOrderDetailBean.OrderMemberItemBean> addedMembers;

    MemberUpdateCallback(OrderDetailFragment fragment,
                         List<DesignerOrderDetailBean.OrderMemberItemBean> deletedMembers,
                         List<DesignerOrderDetailBean.OrderMemberItemBean> addedMembers) {
        this.fragment = fragment;
        this.deletedMembers = deletedMembers;
        this.addedMembers = addedMembers;
    }

    @Override
    public void onFinish(DesignerOrderDetailBean bean) {
        // Detached: the local list is left as it was.
        if (fragment.getActivity() == null) {
            return;
        }
        if (bean == null || bean.code != 1) {
            ToastUtil.show(fragment.getActivity(), bean == null ? "修改失败" : bean.msg);
            return;
        }
        // The members may come back null; a list is made so the adds below have a place.
        if (fragment.orderData.members == null) {
            fragment.orderData.members = new ArrayList<>();
        }
        // Removal goes by member_id and runs before the adds.
        if (deletedMembers != null && !deletedMembers.isEmpty()) {
            List<String> ids = new ArrayList<>();
            for (DesignerOrderDetailBean.OrderMemberItemBean member : deletedMembers) {
                ids.add(member.member_id);
            }
            OrderDetailFragment.removeMembers(fragment, ids);
        }
        if (addedMembers != null) {
            // The added members have no server ids yet.
            fragment.orderData.members.addAll(addedMembers);
        }
        fragment.refreshMembers();
        ToastUtil.show(fragment.getActivity(), "同行人已更新");
        // Called directly, not posted, so only this fragment asks for the order again.
        fragment.onEvent(new com.talnono.znm.bean.EventBusModel.MemberInfo());
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (fragment.getActivity() != null) {
            ToastUtil.show(fragment.getActivity(), errorMessage);
        }
    }
}
