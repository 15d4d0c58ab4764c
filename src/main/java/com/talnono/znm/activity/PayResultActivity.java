/*
 * After payment, the OK text opens AttentionWxActivity with the packageId this screen was started
 * with, then closes this screen.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;

public class PayResultActivity extends BaseActivity {

    private TextView resultDescText;
    private TextView okText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_result_layout;
    }

    @Override
    protected void getViews() {
        resultDescText = findViewById(R.id.result_desc_text);
        okText = findViewById(R.id.ok_text);
    }

    @Override
    protected void initActivity() {
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // packageId is read from the extra set by enter. getStringExtra gives null if the
                // screen was started without it.
                AttentionWxActivity.Companion.enter(context, getIntent().getStringExtra("packageId") );
                finish();

            }
        });
    }

    /**
     * Puts packageId into the extra that the OK handler reads back.
     */
    public static void enter(Context context, String packageId) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("packageId", packageId);
        context.startActivity(intent);
    }
}
