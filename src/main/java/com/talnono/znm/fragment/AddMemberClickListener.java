package com.talnono.znm.fragment;

import com.talnono.znm.bean.DesignerOrderDetailBean;
import android.content.Intent;
import android.view.View;

import com.talnono.znm.activity.CommonPassergerActivity;

import java.util.ArrayList;

/**
 * Opens the passenger list in its order mode (flowId 2) with the order's members already chosen,
 * so fellow travellers can be added to or removed from the order.
 */
class AddMemberClickListener implements View.OnClickListener {
    /** The request code of the passenger list. */
    static final int REQUEST_MEMBERS = 100;

    private final OrderDetailFragment fragment;

    AddMemberClickListener(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the fragment is detached or the order has not loaded.
        if (fragment.getActivity() == null || fragment.orderData == null) {
            return;
        }
        // Static selection state is cleared, so the list does not reuse an earlier choice.
        CommonPassergerActivity.chooseState = null;
        Intent intent = new Intent(fragment.getActivity(), CommonPassergerActivity.class);
        intent.putExtra("flowId", 2);
        intent.putExtra("orderId", fragment.orderId);
        // Copied into an ArrayList, which is Serializable and can go in the Intent; null members
        // send an empty list.
        ArrayList<DesignerOrderDetailBean.OrderMemberItemBean> members = new ArrayList<>();
        if (fragment.orderData.members != null) {
            members.addAll(fragment.orderData.members);
        }
        intent.putExtra("members", members);
        // The fragment's onActivityResult must check REQUEST_MEMBERS to get the result.
        fragment.startActivityForResult(intent, REQUEST_MEMBERS);
    }
}
