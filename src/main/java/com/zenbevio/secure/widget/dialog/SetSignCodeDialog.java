package com.zenbevio.secure.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.PayInfo;

/**
 * Asks the user to set a pay pattern first; "set" opens the pattern page in set mode.
 */
public class SetSignCodeDialog extends BaseDialog {

    public SetSignCodeDialog(final Activity activity, PayInfo payInfo) {
        super(activity);
        title("设置手势密码");
        TextView text = new TextView(activity);
        text.setText("为保障支付安全，请先设置手势密码");
        body.addView(text);
        Button set = new Button(activity);
        set.setText("去设置");
        body.addView(set);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        body.addView(cancel);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(activity, BaseActivity.class);
                intent.putExtra(BaseActivity.EXTRA_PROXY, "PatternLock");
                intent.putExtra("SIGNCODE_EXTRA_ACTION", "SET");
                activity.startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
