/*
 * A row that shows one recommended booking product: its name, a date range with an optional item
 * type, and an icon. The bean arrives through setData, which stores it and only then inflates and
 * fills the layout. Because of this, the views are built on demand rather than in the constructor.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.util.DateTimeUtils;

public class DialogBookingGoodsView extends LinearLayout {
    private Context mContext;
    private HomeOrderAllBean.NewBookingRecommendListBean mRecommendBean;

    public DialogBookingGoodsView(Context context) {
        this(context, null);
    }

    /**
     * Needs mRecommendBean to be set, so it is reached through setData. An empty name or date
     * leaves the layout's own text in place.
     */
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_booking_goods_view, this);
        NetworkImageView icon = view.findViewById(R.id.dialog_booking_goods_icon);
        TextView name = view.findViewById(R.id.dialog_booking_goods_name);
        TextView time = view.findViewById(R.id.dialog_booking_goods_time);
        if (!TextUtils.isEmpty(mRecommendBean.goods_name)) {
            name.setText(mRecommendBean.goods_name);
        }
        // The range is shown only when both dates are present, and it is formatted with the
        // "MM.dd" pattern.
        if (!TextUtils.isEmpty(mRecommendBean.date_start) && !TextUtils.isEmpty(mRecommendBean.date_end)) {
            time.setText(DateTimeUtils.getBetweenDate(mRecommendBean.date_start, mRecommendBean.date_end, "MM.dd"));
        }
        HomeOrderAllBean.NewBookingRecommendListBean.GoodsExtBean goodsExtBean = mRecommendBean.goods_ext;
        if (goodsExtBean != null) {
            icon.displayImage(goodsExtBean.goods_icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
            // The item type is appended after a space to whatever the time view holds, which is
            // the layout default when the dates were missing.
            if (!TextUtils.isEmpty(goodsExtBean.item_type_name)) {
                time.append(" " + mRecommendBean.goods_ext.item_type_name);
            }
        }
    }


    public DialogBookingGoodsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Returns this so the call can be chained where the view is added.
     */
    public DialogBookingGoodsView setData(HomeOrderAllBean.NewBookingRecommendListBean goodsBean) {
        mRecommendBean = goodsBean;
        initView(mContext);
        return this;
    }

}
