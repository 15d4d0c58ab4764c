/*
 * Builds the payment failure page in code. It stacks a title bar, a centred result title and
 * message, retry and exit buttons, and a centred call-service label. Each view gets an id from
 * UiRes.Ids, so the hosting page can find it and fill it in or attach handlers.
 */
package com.zenbevio.secure.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.ui.ViewBuilder;
import com.zenbevio.secure.widget.TitleView;

/**
 * Failure page: title bar, result title and message, retry, exit and call-service actions.
 */
public class PayFailureLayout extends LinearLayout {

    public PayFailureLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        addView(new TitleView(context, "支付结果"));
        TextView title = ViewBuilder.add(this, new TextView(context), UiRes.Ids.failTitle);
        title.setText("支付失败");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        // The message view gets no text here; only its gravity is set.
        ViewBuilder.add(this, new TextView(context), UiRes.Ids.failMessage).setGravity(Gravity.CENTER);
        ViewBuilder.add(this, ViewBuilder.button(context, "重新支付"), UiRes.Ids.failRetry);
        ViewBuilder.add(this, ViewBuilder.button(context, "退出"), UiRes.Ids.failExit);
        ViewBuilder.add(this, ViewBuilder.label(context, "联系客服"), UiRes.Ids.failCallService).setGravity(Gravity.CENTER);
    }
}
