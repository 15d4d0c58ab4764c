/*
 * Binds each newest-order row from a NewestOrderAll item and sends a tap on the row to the
 * fragment's checkOrder with that item's order id. The wait text is recomputed from create_time
 * against the device clock each time a row is bound.
 */
package com.talnono.designer_app.designer_fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.NewestOrdersBean;
import com.talnono.designer_app.util.DesignerUtils;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.util.ConvertUtils;

import java.util.List;

/**
 * 最新订单列表：标题、目的地、出行日期、需求说明和已等待时长（列表每秒刷新一次）；
 * 点一行先检查订单是否仍可接（NewestOrdersFragment.checkOrder）。
 */
class NewestOrdersAdapter extends CommonAdapter<NewestOrdersBean.NewestOrderAll> {

    private final NewestOrdersFragment fragment;

    NewestOrdersAdapter(NewestOrdersFragment fragment, Context context, List<NewestOrdersBean.NewestOrderAll> orders) {
        super(context, orders, R.layout.item_newest_order_layout);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, final NewestOrdersBean.NewestOrderAll item) {
        // Uses order_title when it is non-empty and falls back to title otherwise.
        holder.setText(R.id.newest_order_title_text, !TextUtils.isEmpty(item.order_title) ? item.order_title : item.title);
        holder.setText(R.id.newest_order_city_text, item.target_city);
        String date = "";
        if (!TextUtils.isEmpty(item.start_date)) {
            // Worked example: start "05.01", end "05.03" and days_total "3" give "05.01-05.03
            // 3天"; only days_total gives "3天"; with none of them the text is empty.
            date = item.start_date + (TextUtils.isEmpty(item.end_date) ? "" : "-" + item.end_date);
        }
        if (!TextUtils.isEmpty(item.days_total)) {
            date += (date.length() > 0 ? "  " : "") + item.days_total + "天";
        }
        holder.setText(R.id.newest_order_date_text, date);
        holder.setText(R.id.newest_order_desc_text, item.desc);
        holder.setText(R.id.newest_order_status_text, item.status_text);
        // create_time is treated as seconds, matching the device time divided by 1000 below; a
        // parsed value of 0 or less leaves the wait text empty.
        long createTime = ConvertUtils.stringToLong(item.create_time);
        holder.setText(R.id.newest_order_wait_text, createTime > 0
                ? DesignerUtils.formatElapsed(createTime, System.currentTimeMillis() / 1000) : "");
        // A new listener is attached on every bind, so a reused row always checks the order it
        // currently shows.
        holder.setOnClickListener(R.id.newest_order_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.checkOrder(item.order_id);
            }
        });
    }
}
