/*
 * Arrow icon beside the bank field that keeps its own proxy and BasicInfo, set apart from the text
 * field's. On tap it passes them to ChooseBankCardTextView.showBankChooser, so it opens the same
 * bank list and applies the chosen bank the same way. Until setBasicInfo supplies a non-empty bank
 * list, taps do nothing.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenbevio.secure.bankcard.ActivityProxyBase;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.util.CommonUtils;

/**
 * Arrow beside the bank field; tapping it lists the banks as the field does.
 */
public class ChooseBankImageView extends ImageView implements View.OnClickListener {

    private ActivityProxyBase proxy;
    private BasicInfo basicInfo;

    public ChooseBankImageView(Context context) {
        this(context, null);
    }

    public ChooseBankImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(CommonUtils.getDrawable(context, "ll_choose_bank"));
        setOnClickListener(this);
    }

    public void setProxy(ActivityProxyBase proxy) {
        this.proxy = proxy;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    @Override
    public void onClick(View v) {
        ChooseBankCardTextView.showBankChooser(getContext(), proxy, basicInfo);
    }
}
