/*
 * Renders a flat list of title rows and goods rows for a ListView, and lets the user tick goods
 * and change their quantity in place. The adapter writes isChecked, goods_num or group_num, and
 * update_num directly into the beans of displayGoods, which the caller passes in and keeps. After
 * each change it calls notifyDataSetChanged and reports through GoodsAdapterListener so the caller
 * can recompute the totals. displayGoodsCopy is only read, to get the baseline quantity at the
 * same position.
 */
package com.talnono.znm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;

import java.util.ArrayList;

/**
 * 预订清单（BookingManiFestFragment）的商品列表。
 * 每项的 itemLayoutType：0 "待预订"标题，1 "已预订"标题，2 待预订商品，3 已预订商品。
 * displayGoodsCopy 与 displayGoods 按位置对齐，保存服务器给的原始数量，用来判断数量是否被改过（update_num）。
 * listLayoutMode 大于 1 时列表带标题行；unfinishedCount 为待预订商品数；
 * myRoute 为空或 "1" 时是自己的路线，才能勾选和改数量。
 * group_type "0" 为单品（goods_num/goods_price），其他为组合（group_num/group_price）。
 */
public class RouteGoodsAdapter extends BaseAdapter {

    public interface GoodsAdapterListener {
        /** 勾选后全部可选商品都已选中 */
        void onAllChecked();

        /** 再买一份，参数为 booking_goods_id */
        void onBuyMore(String id);

        /** 取消勾选后不再是全选 */
        void onNotAllChecked();

        /** 勾选或数量变化，需重算总价 */
        void onCountChanged();
    }

    private static final int TYPE_UNFINISHED_TITLE = 0;
    private static final int TYPE_FINISHED_TITLE = 1;
    private static final int TYPE_UNFINISHED = 2;
    private static final int TYPE_FINISHED = 3;

    private final Context context;
    private final ArrayList<GoodsBean.RouteGoodsBean> displayGoods;
    private final ArrayList<GoodsBean.RouteGoodsBean> displayGoodsCopy;
    private final int listLayoutMode;
    private final int unfinishedCount;
    private final String myRoute;
    private GoodsAdapterListener listener;

    public RouteGoodsAdapter(Context context, ArrayList<GoodsBean.RouteGoodsBean> displayGoods,
                             ArrayList<GoodsBean.RouteGoodsBean> displayGoodsCopy, int listLayoutMode,
                             int unfinishedCount, String myRoute) {
        this.context = context;
        // A null goods list is replaced with an empty one, but displayGoodsCopy may remain null;
        // changeNum then finds no original quantity.
        this.displayGoods = displayGoods == null ? new ArrayList<GoodsBean.RouteGoodsBean>() : displayGoods;
        this.displayGoodsCopy = displayGoodsCopy;
        this.listLayoutMode = listLayoutMode;
        this.unfinishedCount = unfinishedCount;
        this.myRoute = myRoute;
    }

    public void setGoodsAdapterListener(GoodsAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return displayGoods.size();
    }

    @Override
    public GoodsBean.RouteGoodsBean getItem(int position) {
        return displayGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types let the ListView recycle title rows and goods rows separately; types 2
        // and 3 share the goods layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).itemLayoutType;
        // Any itemLayoutType outside 0 to 3 is treated as an unfinished goods row.
        return type >= TYPE_UNFINISHED_TITLE && type <= TYPE_FINISHED ? type : TYPE_UNFINISHED;
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        return type == TYPE_UNFINISHED || type == TYPE_FINISHED;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        GoodsBean.RouteGoodsBean bean = getItem(position);
        if (type == TYPE_UNFINISHED_TITLE || type == TYPE_FINISHED_TITLE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_route_goods_title_layout, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.goods_title_text);
            if (type == TYPE_UNFINISHED_TITLE) {
                title.setText("待预订（" + unfinishedCount + "）");
            } else {
                // The booked count is derived rather than passed in: it subtracts the unfinished
                // goods and the two title rows from the list size. For example, 10 rows with 5
                // unfinished gives 3, and Math.max keeps the result from going negative.
                title.setText("已预订（" + Math.max(0, displayGoods.size() - unfinishedCount - 2) + "）");
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_route_goods_layout, parent, false);
        }
        bindGoods(convertView, position, bean, type);
        return convertView;
    }

    private boolean isSingle(GoodsBean.RouteGoodsBean bean) {
        return "0".equals(bean.group_type);
    }

    private boolean isOpenStatus(GoodsBean.RouteGoodsBean bean) {
        int status = ConvertUtils.stringToInt(bean.booking_status);
        // Only booking_status 0, 1 and 2 count as open; any other value makes the row read-only.
        return status == 0 || status == 1 || status == 2;
    }

    private boolean isMyRoute() {
        return TextUtils.isEmpty(myRoute) || "1".equals(myRoute);
    }

    private String getNum(GoodsBean.RouteGoodsBean bean) {
        // changeNum writes the new quantity back to the same field this method reads.
        return isSingle(bean) ? bean.goods_num : bean.group_num;
    }

    private void bindGoods(View view, final int position, final GoodsBean.RouteGoodsBean bean, int type) {
        ImageView checkIcon = (ImageView) view.findViewById(R.id.goods_check_icon);
        TextView nameText = (TextView) view.findViewById(R.id.goods_name_text);
        TextView dateText = (TextView) view.findViewById(R.id.goods_date_text);
        TextView priceText = (TextView) view.findViewById(R.id.goods_price_text);
        TextView minusText = (TextView) view.findViewById(R.id.goods_minus_text);
        TextView countText = (TextView) view.findViewById(R.id.goods_count_text);
        TextView plusText = (TextView) view.findViewById(R.id.goods_plus_text);
        TextView buyMoreText = (TextView) view.findViewById(R.id.goods_buy_more_text);

        // A combination shows its group title when it has one; otherwise it falls back to the
        // goods name, like a single item.
        String name = isSingle(bean) || TextUtils.isEmpty(bean.group_title) ? bean.goods_name : bean.group_title;
        nameText.setText(name == null ? "" : name);
        if (TextUtils.isEmpty(bean.date_start)) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setVisibility(View.VISIBLE);
            // A single date is shown when there is no end date or it equals the start; otherwise
            // the text is "start 至 end".
            dateText.setText(TextUtils.isEmpty(bean.date_end) || bean.date_end.equals(bean.date_start)
                    ? bean.date_start : bean.date_start + " 至 " + bean.date_end);
        }
        priceText.setText(FormatterUtils.formatPrice(isSingle(bean) ? bean.goods_price : bean.group_price));
        countText.setText("x" + ConvertUtils.stringToInt(getNum(bean)));

        // Ticking requires all four conditions: an unfinished goods row, an open status, the
        // user's own route and no hidden submit area. The listeners below are attached regardless,
        // but a view set to GONE cannot be clicked.
        boolean editable = type == TYPE_UNFINISHED && isOpenStatus(bean) && isMyRoute() && !bean.hide_submit_layout;
        checkIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        checkIcon.setImageResource(bean.isChecked ? R.drawable.dianji_selected : R.drawable.dianji_unselected);
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.isChecked = !bean.isChecked;
                // Redraws first, then reports the all-checked state before onCountChanged, so both
                // callbacks already see the new isChecked value.
                notifyDataSetChanged();
                if (listener != null) {
                    if (hasUncheckedItems()) {
                        listener.onNotAllChecked();
                    } else {
                        listener.onAllChecked();
                    }
                    listener.onCountChanged();
                }
            }
        });

        // The quantity buttons also require num_edit_flag "1". In that case the count is shown as
        // a bare number, such as "3", instead of "x3".
        boolean numEditable = editable && "1".equals(bean.num_edit_flag);
        minusText.setVisibility(numEditable ? View.VISIBLE : View.GONE);
        plusText.setVisibility(numEditable ? View.VISIBLE : View.GONE);
        if (numEditable) {
            countText.setText(String.valueOf(ConvertUtils.stringToInt(getNum(bean))));
        }
        minusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNum(position, bean, -1);
            }
        });
        plusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNum(position, bean, 1);
            }
        });

        // Buy more appears only on booked rows of the user's own route and passes the row's
        // booking_goods_id.
        buyMoreText.setVisibility(type == TYPE_FINISHED && isMyRoute() ? View.VISIBLE : View.GONE);
        buyMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBuyMore(bean.booking_goods_id);
                }
            }
        });
    }

    /** 数量加减，限制在 MIN..MAX；与原始数量不同即记为 update_num */
    private void changeNum(int position, GoodsBean.RouteGoodsBean bean, int delta) {
        // The bounds come from the bean itself. With MIN 1 and MAX 5, minus on 1 and plus on 5 do
        // nothing and no callback fires.
        int num = ConvertUtils.stringToInt(getNum(bean)) + delta;
        if (num < bean.MIN || num > bean.MAX) {
            return;
        }
        String value = String.valueOf(num);
        if (isSingle(bean)) {
            bean.goods_num = value;
        } else {
            bean.group_num = value;
        }
        String original = null;
        // The baseline comes from the copy at the same position, so the two lists must stay
        // aligned row for row, title rows included.
        if (displayGoodsCopy != null && position < displayGoodsCopy.size()) {
            original = getNum(displayGoodsCopy.get(position));
        }
        // update_num goes back to false when the count returns to its original value. For example,
        // with an original of 2, plus gives 3 and true, then minus gives 2 and false.
        bean.update_num = ConvertUtils.stringToInt(original) != num;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onCountChanged();
        }
    }

    /** 与 BookingManiFestFragment.hasUncheckedItems 同一规则：可选且数量大于 0 的商品有未勾选的 */
    private boolean hasUncheckedItems() {
        for (GoodsBean.RouteGoodsBean item : displayGoods) {
            // Title rows are skipped, but booked rows are checked too, and an open one can make
            // the result true.
            if (item.itemLayoutType != TYPE_UNFINISHED && item.itemLayoutType != TYPE_FINISHED) {
                continue;
            }
            // Rows with a quantity of 0 or less never count as unchecked.
            if (isOpenStatus(item) && ConvertUtils.stringToInt(getNum(item)) > 0 && !item.isChecked) {
                return true;
            }
        }
        return false;
    }
}
