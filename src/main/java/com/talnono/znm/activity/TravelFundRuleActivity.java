/*
 * Shows travel fund rules passed in the intent as a string list, one text view each, on a screen
 * that zooms in when opened and zooms out when closed. It closes from the close area or from a tap
 * anywhere on the scroll view, while drags still scroll.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅行基金规则
 */
public class TravelFundRuleActivity extends BaseActivity {
    private LinearLayout ruleLayout, closeLayout;
    private ScrollView scrollView;
    /**
     * Y position of the last ACTION_DOWN on the scroll view, compared at ACTION_UP to tell a tap
     * from a scroll.
     */
    private float scrollY;

    public static void enter(Context context, ArrayList<String> travelFundRuleList) {
        Intent intent = new Intent(context, TravelFundRuleActivity.class);
        intent.putExtra("travelFundRuleList", travelFundRuleList);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit zoom-out, paired with the zoom-in set in getLayoutResId.
        overridePendingTransition(R.anim.anmi_hold, R.anim.zoomout);
    }

    @Override
    protected int getLayoutResId() {
        overridePendingTransition(R.anim.zoomin, R.anim.anmi_hold);
        return R.layout.activity_travel_fund_rule_layout;
    }

    @Override
    protected void getViews() {
        ruleLayout = (LinearLayout) findViewById(R.id.rule_layout);
        closeLayout = (LinearLayout) findViewById(R.id.close_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    @Override
    protected void initActivity() {
        List<String> travelFundRuleList = getIntent().getStringArrayListExtra("travelFundRuleList");
        // A null or empty list adds no rule views, leaving only what the layout file defines.
        if (!ListUtils.isEmpty(travelFundRuleList)) {
            int color = getResources().getColor(R.color.b1);
            // One params object serves every rule view: full width, wrapped height and a 30 dp gap
            // above each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = AndroidPlatformUtil.dpToPx(30);
            for (String rule : travelFundRuleList) {
                TextView textView = new TextView(this);
                textView.setText(rule);
                textView.setTextSize(18);
                textView.setTextColor(color);
                textView.setLineSpacing(0, 1.2f);
                // Inserting at getChildCount appends, so rules keep their list order.
                ruleLayout.addView(textView, ruleLayout.getChildCount(), params);
            }
        }
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Movement under 10 px counts as a tap: down at 200 and up at 205 closes
                        // the screen, while up at 260 is a scroll and it stays open.
                        if (Math.abs(event.getY() - scrollY) < 10) {
                            finish();
                        }
                        break;
                }
                // Returning false lets the ScrollView still receive the events, so scrolling keeps
                // working.
                return false;
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
