/*
 * Link below the SMS code field that opens a message dialog when tapped. The dialog tells the user
 * to check that the number is the one kept at the bank and can receive texts, and adds the service
 * phone when it is known. It works like BasePayInfoTipImageView, but its title and text are fixed.
 */
package com.zenbevio.secure.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.bankcard.ActivityProxyBase;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;

/**
 * "No SMS code?" link: tapping it explains what to do and gives the service phone.
 */
public class HelpTextView extends TextView implements View.OnClickListener {

    private ActivityProxyBase proxy;
    private BasicInfo basicInfo;
    private BaseDialog dialog;

    public HelpTextView(Context context) {
        this(context, null);
    }

    public HelpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("收不到验证码？");
        setTextColor(Color.parseColor("#028ad7"));
        setOnClickListener(this);
    }

    public void setProxy(ActivityProxyBase proxy) {
        this.proxy = proxy;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setBaseDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        // With no BasicInfo the phone is empty, so the sentence naming the service phone is left
        // out.
        String phone = basicInfo == null ? "" : basicInfo.service_phone;
        String text = "请确认手机号为银行预留手机号，且能正常接收短信。";
        if (!CommonUtils.isEmpty(phone)) {
            text += "如仍有疑问请致电客服" + phone;
        }
        // Closes the dialog from the last tap, or one set through setBaseDialog, so only one stays
        // open at a time.
        CommonUtils.dismissDialog(dialog);
        dialog = MessageDialog.show((Activity) getContext(), text, null, null);
        dialog.title("收不到验证码");
    }
}
