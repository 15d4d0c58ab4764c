/*
 * Collects the card details that the add_pay_para flag string marks as needed. On confirm it
 * validates them, copies them into the BankCard, and records the flag string in the basic info's
 * mAddParams under the card's bank code plus card type. Every field is created, but only fields
 * whose flag is '1' are added to the layout. Cancel dismisses the dialog and tells the listener;
 * if setExitSDK(true) was called, it also stores a user-cancel result on the PayInfo.
 */
package com.zenbevio.secure.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.util.CommonUtils;

import java.util.HashMap;

/**
 * Asks for the card details the server still needs (add_pay_para flags: index 1 holder name,
 * 5 CVV2, 6 expiry MMyy), writes them into the card and tells the listener. Cancel may end the
 * whole flow (setExitSDK).
 */
public class CompletePayInfoDialog extends BaseDialog {

    /** Told whether the details were completed or the dialog cancelled. */
    public interface CompleteSuccessListener {
        void onCancel();

        void onComplete();
    }

    private final PayInfo payInfo;
    private final BankCard card;
    /**
     * Null becomes "", so isFlagSet can test the length without a null check; an empty string
     * shows no field at all.
     */
    private final String addPayPara;
    private final EditText nameEdit;
    private final EditText cvvEdit;
    private final EditText expiryEdit;
    private boolean exitSdk = false;
    private CompleteSuccessListener listener;

    public CompletePayInfoDialog(Context context, PayInfo payInfo, BankCard card, String modPasswd,
                                 String extra, String addPayPara) {
        super(context);
        this.payInfo = payInfo;
        this.card = card;
        this.addPayPara = addPayPara == null ? "" : addPayPara;
        title("请补充银行卡信息");
        nameEdit = field(context, "持卡人姓名", 1, InputType.TYPE_CLASS_TEXT);
        cvvEdit = field(context, "CVV2（卡背面后三位）", 5, InputType.TYPE_CLASS_NUMBER);
        expiryEdit = field(context, "有效期（月年，如0828）", 6, InputType.TYPE_CLASS_NUMBER);
        Button confirm = new Button(context);
        confirm.setText("确定");
        body.addView(confirm);
        Button cancel = new Button(context);
        cancel.setText("退出");
        body.addView(cancel);
        // With setCancelable(false), neither the back key nor an outside tap closes the dialog, so
        // it ends only through confirm or cancel.
        setCancelable(false);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                // The cancel result is set after the listener has run, and only when exit was
                // requested and a PayInfo exists.
                if (exitSdk && CompletePayInfoDialog.this.payInfo != null) {
                    CompletePayInfoDialog.this.payInfo.setPayResult(
                            new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}"));
                }
            }
        });
    }

    private EditText field(Context context, String label, int flag, int inputType) {
        EditText edit = new EditText(context);
        edit.setInputType(inputType);
        edit.setHint(label);
        // Unflagged fields get no label and are never attached, but complete() still reads their
        // text and then ignores it.
        if (isFlagSet(flag)) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            body.addView(labelView);
            body.addView(edit);
        }
        return edit;
    }

    private boolean isFlagSet(int index) {
        // A position past the end of the string counts as unset. For example, "0100001" sets only
        // indexes 1 and 6, so the name and expiry are asked for and CVV2 is not.
        return addPayPara.length() > index && addPayPara.charAt(index) == '1';
    }

    /** Whether cancelling ends the pay flow. */
    public void setExitSDK(boolean exit) {
        this.exitSdk = exit;
    }

    public void setCompleteListner(CompleteSuccessListener listener) {
        this.listener = listener;
    }

    private void complete() {
        String name = nameEdit.getText().toString().trim();
        String cvv = cvvEdit.getText().toString().trim();
        String expiry = expiryEdit.getText().toString().trim();
        // Each check applies only to a flagged field: the name must be non-empty, CVV2 exactly 3
        // characters and the expiry exactly 4, such as 0828. On failure a toast shows and the
        // dialog stays open.
        if ((isFlagSet(1) && CommonUtils.isEmpty(name)) || (isFlagSet(5) && cvv.length() != 3)
                || (isFlagSet(6) && expiry.length() != 4)) {
            CommonUtils.showToast(getContext(), "请填写完整的银行卡信息", Toast.LENGTH_SHORT);
            return;
        }
        // With a null card the entered values are dropped, yet the dialog still closes and reports
        // completion.
        if (card != null) {
            if (isFlagSet(1)) card.acctname = name;
            if (isFlagSet(5)) card.cvv2 = cvv;
            if (isFlagSet(6)) card.validate = expiry;
            if (payInfo != null && payInfo.getBasicInfo() != null) {
                if (payInfo.getBasicInfo().mAddParams == null) {
                    payInfo.getBasicInfo().mAddParams = new HashMap();
                }
                // The key joins the bank code to the card type, and the value stored is the whole
                // flag string, not the values entered.
                payInfo.getBasicInfo().mAddParams.put(card.bankcode + card.cardtype, addPayPara);
            }
        }
        dismiss();
        if (listener != null) {
            listener.onComplete();
        }
    }
}
