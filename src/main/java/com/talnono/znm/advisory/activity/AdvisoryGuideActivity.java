/*
 * Displays a one-screen guide that closes on a tap anywhere on the content or on the confirm text.
 * Window transitions are switched off both when it opens and when it closes. Opening it writes a
 * preference flag marking the guide as seen.
 */
package com.talnono.znm.advisory.activity;

import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.util.PreferencesUtils;

/**
 * 咨询流程说明：在填写咨询的页面上方说明咨询怎么进行（提交问题、支付、设计师联系、评价），
 * 点“我知道了”或页面任意处关闭。看过后记下，其他页面不再提示。
 */
public class AdvisoryGuideActivity extends BaseActivity {

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() so that the closing animation is replaced by none.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutResId() {
        // Clears the opening transition so the guide appears without animation, matching finish().
        overridePendingTransition(0, 0);
        return R.layout.activity_advisory_guide_layout;
    }

    @Override
    protected void getViews() {
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.content_layout).setOnClickListener(closeListener);
        findViewById(R.id.know_text).setOnClickListener(closeListener);
    }

    @Override
    protected void initActivity() {
        // The flag is set as soon as the guide starts, not when it is dismissed.
        PreferencesUtils.putBoolean("key_shown_advisory_guide", true);
    }
}
