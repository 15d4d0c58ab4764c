/*
 * Binds the saved passengers of CommonPassergerFragment into rows and sends taps one of two ways,
 * chosen by the fragment's flowId. In the choose modes a row tap does not change the list itself:
 * it posts CHOOSE or UNCHOOSE with the passenger to the fragment's memberHandler, which makes the
 * change. In all other cases the tap starts EditPassergerActivity for a result. The message type
 * is fixed when the row is bound, so the list must be redrawn after each change for the next tap
 * on that row to send the opposite message.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.activity.EditPassergerActivity;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.PassergerBean;

import java.util.List;

/**
 * The saved passengers. In the order modes (flowId 2 and 3) a tap chooses or unchooses the
 * passenger for the order; in the plain modes a tap opens the passenger form. The edit icon opens
 * the form in every mode; the form's answer comes back to CommonPassergerFragment.onActivityResult.
 */
class PassengerListAdapter extends CommonAdapter<PassergerBean.PassergerItemBean> {
    /** The request code of the passenger form. */
    static final int REQUEST_EDIT_PASSENGER = 102;

    /**
     * Supplies flowId, memberHandler and the activity, and receives the result of the form it
     * starts.
     */
    private final CommonPassergerFragment fragment;

    PassengerListAdapter(CommonPassergerFragment fragment, Context context,
                         List<PassergerBean.PassergerItemBean> passengers) {
        super(context, passengers, R.layout.item_passenger_choose_layout);
        this.fragment = fragment;
    }

    /**
     * Reads flowId on every call, so a changed flowId takes effect at the next bind or tap.
     */
    private boolean isChooseMode() {
        return fragment.flowId == 2 || fragment.flowId == 3;
    }

    @Override
    public void convert(ViewHolder holder, final PassergerBean.PassergerItemBean passenger) {
        holder.setText(R.id.passenger_name_text, passenger.name);
        holder.setText(R.id.passenger_type_text, passenger.passenger_type);
        // A space separates the card type from the number only when the type is present: "ID" and
        // "123" give "ID 123", a null type gives "123", and both null give "".
        holder.setText(R.id.passenger_card_text,
                (passenger.card_name == null ? "" : passenger.card_name + " ") + (passenger.card_no == null ? "" : passenger.card_no));
        // Outside the choose modes this is false and the isChooseMode check stops the lookup, so
        // no chosen-member lookup runs.
        final boolean chosen = isChooseMode()
                && CommonPassergerFragment.isChosenMember(fragment, passenger.passenger_id);
        holder.setVisible(R.id.passenger_check_icon, isChooseMode());
        holder.setImageResource(R.id.passenger_check_icon,
                chosen ? R.drawable.icon_passenger_checked : R.drawable.icon_passenger_unchecked);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChooseMode()) {
                    // The passenger travels as the message's obj; for a row drawn as chosen the
                    // tap asks to unchoose it.
                    Message msg = fragment.memberHandler.obtainMessage(
                            chosen ? MemberHandler.UNCHOOSE : MemberHandler.CHOOSE, passenger);
                    fragment.memberHandler.sendMessage(msg);
                } else {
                    openForm(passenger);
                }
            }
        });
        holder.setOnClickListener(R.id.passenger_edit_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForm(passenger);
            }
        });
    }

    /**
     * Returns quietly when the fragment is detached, because the Intent needs its activity.
     */
    private void openForm(PassergerBean.PassergerItemBean passenger) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), EditPassergerActivity.class);
        intent.putExtra("flag", true);
        intent.putExtra("orderFlag", isChooseMode());
        intent.putExtra("id", passenger.passenger_id);
        // A null name is sent as ""; the other fields are put as they are, nulls included.
        intent.putExtra("name", passenger.name == null ? "" : passenger.name);
        intent.putExtra("cardType", passenger.card_type);
        intent.putExtra("cardName", passenger.card_name);
        intent.putExtra("cardNumber", passenger.card_no);
        intent.putExtra("birthday", passenger.birth_day);
        intent.putExtra("telNumber", passenger.phone);
        intent.putExtra("passengerType", passenger.passenger_type);
        // Started from the fragment, not the activity, so the answer reaches the fragment's
        // onActivityResult under REQUEST_EDIT_PASSENGER.
        fragment.startActivityForResult(intent, REQUEST_EDIT_PASSENGER);
    }
}
