/*
 * Lists the legs of a connecting flight in a scrolling column. For each non-null leg it adds a
 * flight line, a departure line and an arrival line, all built by join, which drops empty parts.
 * It also adds an orange stay line when the leg has a stay time. A single button closes the
 * dialog, and show guards against a finishing Activity.
 */
package com.talnono.znm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnono.znm.bean.RouteDetailBean;

/**
 * 航班中转详情：依次列出每一段的航班、出发与到达城市（机场、航站楼）、时间，以及在中转城市的停留时长。
 */
public class FlightTransferInfoDialog extends Dialog {

    private final Context context;

    public FlightTransferInfoDialog(Context context, RouteDetailBean.RouteDaliyInfoBean itemInfo) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogViews.panel(context);
        root.addView(DialogViews.title(context, "中转详情"));
        LinearLayout legs = new LinearLayout(context);
        legs.setOrientation(LinearLayout.VERTICAL);
        // A null itemInfo or a null transfer list leaves the column empty, so only the title and
        // the button show.
        if (itemInfo != null && itemInfo.transfer != null) {
            for (RouteDetailBean.Transfer leg : itemInfo.transfer) {
                if (leg == null) continue;
                TextView flight = DialogViews.text(context, join(leg.airline, leg.flight), 15, 0xFF1A1A1A);
                flight.setPadding(0, DialogViews.dp(context, 12), 0, 0);
                legs.addView(flight);
                legs.addView(DialogViews.text(context, place(leg.time_start, leg.depart_city, leg.depart_airport, leg.depart_terminal), 14, 0xFF4D4D4D));
                legs.addView(DialogViews.text(context, place(leg.time_end, leg.arrive_city, leg.arrive_airport, leg.arrive_terminal), 14, 0xFF4D4D4D));
                if (!TextUtils.isEmpty(leg.stayTime)) {
                    // The stay line names the leg's arrival city; a null city gives "在中转停留 "
                    // followed by the stay time.
                    legs.addView(DialogViews.text(context, "在" + (leg.arrive_city == null ? "" : leg.arrive_city) + "中转停留 " + leg.stayTime, 13, 0xFFFF9500));
                }
            }
        }
        // Wrapping the column in a ScrollView keeps the button reachable when many legs make the
        // list taller than the screen.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(legs);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView ok = DialogViews.button(context, "知道了");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ok.getLayoutParams();
        params.topMargin = DialogViews.dp(context, 20);
        root.addView(ok, params);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root, new ViewGroup.LayoutParams(DialogViews.dp(context, 310), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Joins the non-empty parts with single spaces and skips null and "", so no double spaces
     * appear. join("14:05", null, "Airport", "T2") gives "14:05 Airport T2", and all-empty input
     * gives "".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Time comes first, then city, airport and terminal, and each is dropped if empty.
     */
    private static String place(String time, String city, String airport, String terminal) {
        return join(time, city, airport, terminal);
    }

    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
