/*
 * Builds the pattern page as a horizontally centred column: a 60dp indicator, the hint text, a
 * 280dp pattern grid and a blue forgot-pattern link.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.util.CommonUtils;
import com.zenbevio.secure.widget.LockIndicator;
import com.zenbevio.secure.widget.LockPatternView;

import static com.zenbevio.secure.res.Constants2.ViewIds.*;

/**
 * The pattern page: the small indicator, the hint, the pattern grid and the forgot link.
 */
public class PatternLockLayout extends LinearLayout {

    public PatternLockLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int small = CommonUtils.dpToPx(context, 60);
        LockIndicator indicator = new LockIndicator(context);
        indicator.setId(lockIndicator);
        // The indicator and the grid are added directly with fixed square sizes, because
        // ViewBuilder.add would give them full width and wrap-content height.
        addView(indicator, new LayoutParams(small, small));
        TextView hint = ViewBuilder.add(this, new TextView(context), lockHint);
        hint.setGravity(Gravity.CENTER);
        int size = CommonUtils.dpToPx(context, 280);
        LockPatternView patternView = new LockPatternView(context);
        patternView.setId(lockPatternView);
        addView(patternView, new LayoutParams(size, size));
        TextView forgot = ViewBuilder.add(this, new TextView(context), forgotPattern);
        forgot.setText("忘记手势密码？");
        forgot.setTextColor(Color.parseColor("#028ad7"));
        forgot.setGravity(Gravity.CENTER);
    }
}
