/*
 * Help icon that opens a message dialog when tapped, with the title and explanation from tipTitle
 * and tipText, which subclasses override; the defaults here explain the ID validity field. When
 * BasicInfo has a service phone, it is added to the end of the text. Each icon keeps one dialog,
 * and the previous one is dismissed before the next is shown.
 */
package com.zenbevio.secure.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenbevio.secure.bankcard.ActivityProxyBase;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;

/**
 * Help icon beside an input field: tapping it explains the field, with the service phone.
 */
public class BasePayInfoTipImageView extends ImageView implements View.OnClickListener {

    protected ActivityProxyBase proxy;
    protected BasicInfo basicInfo;
    /**
     * The dialog shown last, or one set through setBaseDialog; it is closed on the next tap, so
     * repeated taps don't stack dialogs.
     */
    private BaseDialog dialog;

    public BasePayInfoTipImageView(Context context) {
        this(context, null);
    }

    public BasePayInfoTipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(CommonUtils.getDrawable(context, "ll_help_hint"));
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

    /** Title of the help dialog. */
    protected String tipTitle() {
        return "证件有效期";
    }

    /** Text of the help dialog. */
    protected String tipText() {
        return "请按证件上的有效期填写；长期有效的证件请勾选“长期”。";
    }

    @Override
    public void onClick(View v) {
        // MessageDialog.show needs an Activity, so in any other context a tap does nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        String text = tipText();
        if (basicInfo != null && !CommonUtils.isEmpty(basicInfo.service_phone)) {
            text += "如有疑问请致电客服" + basicInfo.service_phone;
        }
        CommonUtils.dismissDialog(dialog);
        dialog = MessageDialog.show((Activity) getContext(), text, null, null);
        dialog.title(tipTitle());
    }
}
