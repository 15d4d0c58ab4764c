/*
 * Shows an order's log entries, passed in as a serializable list extra, as a vertical timeline,
 * and closes on a tap anywhere. enter packs the list, and initActivity reads it back and binds
 * each entry through a CommonAdapter. The zoom-in animation set in getLayoutResId is paired with
 * the zoom-out one in finish.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.base.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.view.LogView;

import java.util.ArrayList;

public class OrderHistoryActivity extends BaseActivity {

    private ImageView closeIcon;
    private ListView historyList;
    private View rootLayout;

    /**
     * Y position of the last touch-down on the list, compared on touch-up to detect a tap.
     */
    private float scrollY;

    public static void enter(Context context, ArrayList<LogView.ItemData> orderLogList) {
        Intent intent = new Intent(context, OrderHistoryActivity.class);
        intent.putExtra("orderLogList", orderLogList);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        overridePendingTransition(R.anim.zoomin, R.anim.anmi_hold);
        return R.layout.activity_order_history_layout;
    }

    @Override
    protected void getViews() {
        closeIcon = findViewById(R.id.close_icon);
        historyList = findViewById(R.id.history_list);
        rootLayout = findViewById(R.id.root_layout);
    }

    @Override
    protected void initActivity() {
        ArrayList<LogView.ItemData> orderLogList = (ArrayList<LogView.ItemData>) getIntent().getSerializableExtra("orderLogList");
        // Without the extra, no adapter is set and the list stays empty. The tap-to-close handlers
        // are still attached.
        if (orderLogList != null) {
            final int logCount = orderLogList.size();
            CommonAdapter<LogView.ItemData> adapter = new CommonAdapter<LogView.ItemData>(this, R.layout.item_order_history_layout, orderLogList) {
                @Override
                protected void convert(ViewHolder holder, LogView.ItemData data, int position) {
                    View topSepLine = holder.getView(R.id.top_line);
                    View bottomSepLine = holder.getView(R.id.bottom_line);
                    View nodeView = holder.getView(R.id.node_view);

                    // Sets connector lines by position: the first entry hides its top line and has
                    // a selected node, the last hides its bottom line, and middle entries show
                    // both. With a single entry the position-0 branch wins, so its bottom line
                    // stays visible.
                    if (position == 0) {
                        topSepLine.setVisibility(View.INVISIBLE);
                        bottomSepLine.setVisibility(View.VISIBLE);
                        nodeView.setSelected(true);
                    } else if (position == logCount - 1) {
                        topSepLine.setVisibility(View.VISIBLE);
                        bottomSepLine.setVisibility(View.INVISIBLE);
                        nodeView.setSelected(false);
                    } else {
                        topSepLine.setVisibility(View.VISIBLE);
                        bottomSepLine.setVisibility(View.VISIBLE);
                        nodeView.setSelected(false);
                    }

                    TextView titleText = (TextView) holder.getView(R.id.title_text);
                    TextView operatorText = (TextView) holder.getView(R.id.operator_text);
                    TextView dateText = (TextView) holder.getView(R.id.date_text);

                    titleText.setText(data.title);
                    operatorText.setText("");
                    dateText.setText(DateTimeUtils.formatDate(data.time, "yyyy.MM.dd HH:mm"));
                }
            };

            historyList.setAdapter(adapter);
        }

        historyList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A press and release less than 10 pixels apart counts as a tap and closes
                        // the screen, while larger moves are treated as scrolls. Returning false
                        // keeps normal list scrolling.
                        if (Math.abs(event.getY() - scrollY) < 10) {
                            finish();
                        }
                        break;
                }
                return false;
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish() so it replaces the default
        // transition.
        super.finish();
        overridePendingTransition(R.anim.anmi_hold, R.anim.zoomout);
    }
}
