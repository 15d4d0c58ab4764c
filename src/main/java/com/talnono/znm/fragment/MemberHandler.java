/*
 * Main-thread handler through which the passenger list reports choose and unchoose taps to
 * CommonPassergerFragment. Each valid message updates the fragment's chosenMembers list and the
 * passenger's flag. It then marks the members as changed, saves the choice and refreshes the
 * adapter. The fragment is held only weakly, so messages that arrive after it has been collected
 * are dropped.
 */
package com.talnono.znm.fragment;

import com.talnono.znm.bean.DesignerOrderDetailBean;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnono.znm.bean.PassergerBean;

import java.lang.ref.WeakReference;

/**
 * Takes the passengers chosen or unchosen in the list (obj is the passenger): {@link #CHOOSE}
 * adds one to the order's members, {@link #UNCHOOSE} takes one out. The choice is kept for the
 * screen and the list is drawn again.
 */
class MemberHandler extends Handler {
    static final int CHOOSE = 1;
    static final int UNCHOOSE = 2;

    private final WeakReference<CommonPassergerFragment> fragmentRef;

    MemberHandler(CommonPassergerFragment fragment) {
        // Bound to the main looper, so the adapter refresh in handleMessage runs on the UI thread
        // whatever thread sends the message.
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        CommonPassergerFragment fragment = fragmentRef.get();
        // A message whose obj is not a passenger is ignored before any state is touched.
        if (fragment == null || !(msg.obj instanceof PassergerBean.PassergerItemBean)) {
            return;
        }
        PassergerBean.PassergerItemBean passenger = (PassergerBean.PassergerItemBean) msg.obj;
        if (fragment.chosenMembers == null) {
            fragment.chosenMembers = new java.util.ArrayList<>();
        }
        switch (msg.what) {
            case CHOOSE:
                // Choosing a passenger id that is already chosen adds no second member, but the
                // flag is still set.
                if (!CommonPassergerFragment.isChosenMember(fragment, passenger.passenger_id)) {
                    fragment.chosenMembers.add(toMember(fragment, passenger));
                }
                passenger.flag = true;
                break;
            case UNCHOOSE:
                CommonPassergerFragment.removeChosenMember(fragment, passenger.passenger_id);
                passenger.flag = false;
                break;
            // An unknown what returns before the change mark, the save and the redraw. The only
            // lasting effect is an empty chosenMembers list created just above.
            default:
                return;
        }
        CommonPassergerFragment.markMembersChanged(fragment);
        CommonPassergerFragment.saveChooseState(fragment);
        if (fragment.passengerAdapter != null) {
            fragment.passengerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new member for the fragment's order. passenger_type fills both member_type and
     * member_type_id, card_type goes to card_id, and member_id is left unset.
     */
    private static DesignerOrderDetailBean.OrderMemberItemBean toMember(CommonPassergerFragment fragment,
                                                                PassergerBean.PassergerItemBean passenger) {
        DesignerOrderDetailBean.OrderMemberItemBean member = new DesignerOrderDetailBean.OrderMemberItemBean();
        member.order_id = fragment.orderId;
        member.passenger_id = passenger.passenger_id;
        member.member_name = passenger.name;
        member.member_type = passenger.passenger_type;
        member.member_type_id = passenger.passenger_type;
        member.card_id = passenger.card_type;
        member.card_name = passenger.card_name;
        member.card_no = passenger.card_no;
        member.birth_day = passenger.birth_day;
        member.phone = passenger.phone;
        return member;
    }
}
