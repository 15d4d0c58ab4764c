/*
 * Binds each order member to a row of OrderDetailFragment's list and wires two actions per row.
 * Edit opens EditPassergerActivity for a result under REQUEST_EDIT_MEMBER and passes the member's
 * current values as extras. Delete is guarded by the fragment's enabled flag. It clears the flag,
 * records the member's position in selectedMemberIndex and asks the fragment to delete the member,
 * and MemberDeleteCallback later sets the flag back.
 */
package com.talnono.znm.fragment;

import com.talnono.znm.bean.DesignerOrderDetailBean;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.activity.EditPassergerActivity;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;

import java.util.List;

/**
 * The fellow travellers of an order: name, type and card, with an edit action (the passenger
 * form, answered in OrderDetailFragment.onActivityResult) and a delete action.
 */
class OrderMemberAdapter extends CommonAdapter<DesignerOrderDetailBean.OrderMemberItemBean> {
    /** The request code of the passenger form. */
    static final int REQUEST_EDIT_MEMBER = 101;

    private final OrderDetailFragment fragment;
    /**
     * The same list is handed to the base adapter and kept here, so a delete tap can find the
     * member's position in it.
     */
    private final List<DesignerOrderDetailBean.OrderMemberItemBean> members;

    OrderMemberAdapter(OrderDetailFragment fragment, Context context,
                       List<DesignerOrderDetailBean.OrderMemberItemBean> members) {
        super(context, members, R.layout.item_order_member_layout);
        this.fragment = fragment;
        this.members = members;
    }

    @Override
    public void convert(ViewHolder holder, final DesignerOrderDetailBean.OrderMemberItemBean member) {
        holder.setText(R.id.member_name_text, member.member_name);
        holder.setText(R.id.member_type_text, member.member_type);
        // Missing parts are left out: card name ID and number 123 give "ID 123", no name gives
        // "123", and neither gives an empty text.
        holder.setText(R.id.member_card_text,
                (member.card_name == null ? "" : member.card_name + " ") + (member.card_no == null ? "" : member.card_no));
        holder.setOnClickListener(R.id.member_edit_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(fragment.getActivity(), EditPassergerActivity.class);
                intent.putExtra("flag", true);
                intent.putExtra("orderFlag", true);
                intent.putExtra("id", member.passenger_id);
                // Only the name falls back to an empty string; the other values are passed as they
                // are, null included.
                intent.putExtra("name", member.member_name == null ? "" : member.member_name);
                intent.putExtra("cardType", member.card_id);
                intent.putExtra("cardName", member.card_name);
                intent.putExtra("cardNumber", member.card_no);
                intent.putExtra("birthday", member.birth_day);
                intent.putExtra("telNumber", member.phone);
                intent.putExtra("passengerType", member.member_type_id);
                fragment.startActivityForResult(intent, REQUEST_EDIT_MEMBER);
            }
        });
        holder.setOnClickListener(R.id.member_delete_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One removal at a time: the flag comes back when the server answers.
                if (!fragment.enabled) {
                    return;
                }
                fragment.enabled = false;
                // indexOf gives the first equal member's position, or -1 if the list no longer
                // holds it.
                fragment.selectedMemberIndex = members.indexOf(member);
                OrderDetailFragment.deleteMember(fragment, member);
            }
        });
    }
}
