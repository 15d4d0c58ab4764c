/*
 * Shows a dialog that displays a given value string. Tapping the content area opens
 * NewUserTaskActivity and closes the dialog, and tapping the close image only closes it. The
 * layout and listeners are built in onCreate on the first show. show first checks that the stored
 * context can still host a window, then displays the dialog and sets its animation.
 */
package com.talnono.znm.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.NewUserTaskActivity;
import com.talnono.znm.view.RoundImageView;

public class TravelFundDialog extends AlertDialog {

    private String value;
    /**
     * Kept alongside getContext() so the task screen can be started from it and show can check
     * whether it is a finishing Activity.
     */
    private Context context;

    public TravelFundDialog(Context context, String value) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.value = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_adopt_coin_layout);
        View dialogContentView = findViewById(R.id.content_layout);
        TextView valueView = (TextView) findViewById(R.id.rent_value);
        ImageView bottomView = (ImageView) findViewById(R.id.close);
        RoundImageView topView = (RoundImageView) findViewById(R.id.top_image);
        valueView.setText(value);
        topView.setRadius(AndroidPlatformUtil.dpToPx(12));
        // The whole content area is the tap target, and the task screen is started before the
        // dialog is dismissed.
        dialogContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, NewUserTaskActivity.class));
                dismiss();
            }
        });
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Adding a dialog window to a finishing Activity throws a bad-token error, so in that case
        // show returns without displaying anything, as it also does for a null context.
        if(context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        super.show();
        getWindow().setWindowAnimations(R.style.NewUserDialogAnimation);
    }
}
