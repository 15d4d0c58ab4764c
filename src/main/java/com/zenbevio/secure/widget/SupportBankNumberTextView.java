/*
 * A link-coloured text view that, when tapped, starts the base activity with the proxy name
 * "BankList" through an ActivityProxyBase. setProxy must be called first, or taps do nothing.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.bankcard.ActivityProxyBase;

/**
 * "N banks supported" link: tapping it opens the list of supported banks.
 */
public class SupportBankNumberTextView extends TextView implements View.OnClickListener {

    private ActivityProxyBase proxy;

    public SupportBankNumberTextView(Context context) {
        this(context, null);
    }

    public SupportBankNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#028ad7"));
        setOnClickListener(this);
    }

    public void setProxy(ActivityProxyBase proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onClick(View v) {
        // Without a proxy the tap is ignored, because the activity is started through the proxy
        // and not through the view's context.
        if (proxy == null) {
            return;
        }
        Intent intent = new Intent(getContext(), BaseActivity.class);
        intent.putExtra(BaseActivity.EXTRA_PROXY, "BankList");
        proxy.startActivity(intent);
    }
}
