package com.talnono.znm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.R;

/**
 * Lists the orders that were cancelled on the server (one line of text per order, as CancelDialog
 * hands them over) and closes on the confirm button.
 */
public class CancelOrderActivity extends BaseActivity {

    private LinearLayout contentLayout;
    private TextView confirmText;

    /**
     * The context may be the application (a push arrives with no screen open), so a new task is
     * asked for in that case.
     */
    public static void enter(Context context, String[] data) {
        Intent intent = new Intent(context, CancelOrderActivity.class);
        intent.putExtra("data", data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cancel_order_layout;
    }

    @Override
    protected void getViews() {
        contentLayout = findViewById(R.id.cancel_order_content_layout);
        confirmText = findViewById(R.id.cancel_order_confirm_text);
    }

    @Override
    protected void initActivity() {
        String[] data = getIntent().getStringArrayExtra("data");
        // With nothing to list the screen closes at once instead of showing an empty page.
        if (data == null || data.length == 0) {
            finish();
            return;
        }
        for (String text : data) {
            // The root of the item layout must be a TextView, or this cast throws.
            TextView itemText = (TextView) View.inflate(this, R.layout.item_cancel_order_layout, null);
            itemText.setText(text);
            contentLayout.addView(itemText);
        }
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
