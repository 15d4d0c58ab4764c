/*
 * Renders one reservation goods group as a vertical list. A section title row comes before each
 * run of goods that share a goods type, each good gets its own item view, and a one-pixel divider
 * closes the list. fillData first marks where each run starts on the beans themselves, then builds
 * the rows. It clears earlier children, so it can be called again with new data.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.activity.RoadBookInfoActivity;
import com.talnono.znm.bean.ReserveBean;

/**
 * 预订状态查询 打包
 */

public class CommodityStatusPackageView extends LinearLayout {


    /**
     * Section titles indexed directly by goods_type parsed as an integer, so the order of this
     * array must match those codes.
     */
    private String[] strs = {"", "门票", "体验", "当地游", "接送机", "租车", "交通票", "机票", "火车票", "签证", "电话卡", "wifi", "酒店", "民宿", "包车", "保险", "美食", "", "", "", "其他", "", "路书"};
    private Context mContext;

    private LinearLayout rootview;

    public CommodityStatusPackageView(Context context) {
        this(context, null);
    }

    public CommodityStatusPackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_commodity_status_package, this);
        rootview = (LinearLayout) findViewById(R.id.rootview);
    }

    public void fillData(ReserveBean.GoodsGroupBean goodsGroupBean, boolean canRefund) {

        // Clearing first makes a repeated call replace the rows instead of appending to them.
        rootview.removeAllViews();

        // 计算每个商品是否是新的标题
        for (int i = 0; i < goodsGroupBean.goods_list.size(); i++) {

            // A good starts a section when its type differs from the previous good's type. Types
            // 1,1,12,1 give true,false,true,true, so a type that comes back later gets a second
            // header. The flag is written into the caller's beans.
            if (i == 0) {
                goodsGroupBean.goods_list.get(i).isFirst = true;

            } else {
                goodsGroupBean.goods_list.get(i).isFirst = !goodsGroupBean.goods_list.get(i).goods_type.equals(goodsGroupBean.goods_list.get(i - 1).goods_type);
            }
        }

        for (int i = 0; i < goodsGroupBean.goods_list.size(); i++) {

            if (goodsGroupBean.goods_list.get(i).isFirst) {

                View layout_title = View.inflate(mContext, R.layout.view_commodity_status_package_item_title, null);
                TextView titleText = (TextView) layout_title.findViewById(R.id.tv_title);
                View view_top_blank = layout_title.findViewById(R.id.view_top_blank);
                TextView tv_see_reissue = (TextView) layout_title.findViewById(R.id.tv_see_reissue);

                // goods_type is a numeric string; parseInt throws NumberFormatException if it is
                // not a number.
                int goodsType = Integer.parseInt(goodsGroupBean.goods_list.get(i).goods_type);
                titleText.setText(strs[goodsType]);

                // The top spacer is hidden only on the first title, when nothing has been added
                // yet.
                if (rootview.getChildCount() == 0) view_top_blank.setVisibility(GONE);
                else view_top_blank.setVisibility(VISIBLE);

                // Every title in the group opens the same group-level refund policy.
                final String refund_policy = goodsGroupBean.goods_ext.refund_policy;

                tv_see_reissue.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        RoadBookInfoActivity.enter(mContext, "退改规则", refund_policy);
                    }
                });

                rootview.addView(layout_title);

            }


            // Each good gets its own item view whether or not a title came before it, and the
            // group's canRefund flag is passed through.
            CommodityStatusPackageItemView commodityStatusPackageItemView = new CommodityStatusPackageItemView(mContext);
            commodityStatusPackageItemView.fillData(goodsGroupBean.goods_list.get(i), canRefund);
            rootview.addView(commodityStatusPackageItemView);
        }

        // A full-width gray line, one pixel high, closes the group.
        View hline = new View(mContext);
        LinearLayout.LayoutParams params = new LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
        hline.setLayoutParams(params);
        hline.setBackgroundResource(R.color.gray_e4);

        rootview.addView(hline);
    }


}
