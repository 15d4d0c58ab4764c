/*
 * Shows a refund policy label and optional details in a dialog-like screen that zooms in on open
 * and zooms out on close. The policy arrives as a string and is parsed to a number to pick the
 * label. A tap anywhere on the root layout closes the screen.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.util.ConvertUtils;

public class BackDetailsActivity extends BaseActivity{

    public static void enter(Context context, String policy, String content) {

        Intent intent = new Intent(context, BackDetailsActivity.class);
        intent.putExtra("policy",policy);
        intent.putExtra("content",content);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {

        // The enter animation is set here, during layout setup, so it plays as the screen opens.
        overridePendingTransition(R.anim.zoomin, R.anim.anmi_hold);
        return R.layout.activity_back_details;
    }

    private TextView tv_refund_policy;
    private TextView tv_refund_content;
    private View detailTitleText;
    private View root_layout;

    @Override
    protected void getViews() {

        tv_refund_policy = (TextView) findViewById(R.id.tv_refund_policy);
        tv_refund_content = (TextView) findViewById(R.id.tv_refund_content);
        detailTitleText = findViewById(R.id.detail_title_text);
        root_layout = findViewById(R.id.root_layout);
    }

    @Override
    protected void initActivity() {

        String contentStr = getIntent().getStringExtra("content");
        String policystr = getIntent().getStringExtra("policy");
        // When there is no detail text, both the details heading and the body are hidden, leaving
        // only the policy label.
        if(!TextUtils.isEmpty(contentStr)) {
            tv_refund_content.setText(contentStr);
        }else {
            detailTitleText.setVisibility(View.GONE);
            tv_refund_content.setVisibility(View.GONE);
        }
        // The values 1, 2 and 3 select the fixed labels; any other number, including one parsed
        // from an unparseable string, falls back to the default string resource.
        int policy = ConvertUtils.stringToInt(policystr);

        String text = "";
        switch (policy){
            case 1:
                text = "可退改";
                break;
            case 2:
                text = "部分退改";
                break;
            case 3:
                text = "不可退改";
                break;
            default:
                text = getString(R.string.refund_policy);
                break;
        }
        tv_refund_policy.setText(text);

        root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // Overriding finish means every close, including the root-layout tap, plays the zoom-out
        // exit animation.
        overridePendingTransition(R.anim.anmi_hold, R.anim.zoomout);
    }
}
