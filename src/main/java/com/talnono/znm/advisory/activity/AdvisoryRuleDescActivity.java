/*
 * Shows a text passed in by the caller on a full-screen page with window animations switched off,
 * and tapping the content layout closes it.
 */
package com.talnono.znm.advisory.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;

public class AdvisoryRuleDescActivity extends BaseActivity {

    /**
     * text is the only extra; a null text leaves the TextView empty.
     */
    public static void enter(Context context, String text) {
        Intent intent = new Intent(context, AdvisoryRuleDescActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations on closing, matching the zero transition used when
        // opening.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutResId() {
        overridePendingTransition(0, 0);
        return R.layout.activity_advisory_free_desc_layout;
    }

    @Override
    protected void getViews() {
        TextView textView = findViewById(R.id.text_view);
        textView.setText(getIntent().getStringExtra("text"));
        // The whole content area acts as a close button.
        findViewById(com.huawei.updatesdk.R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initActivity() {

    }
}
