/*
 * Binds each route of an order to a row with its title, its formatted price and a checked or
 * unchecked icon taken from its isSelected flag.
 */
package com.talnono.znm.fragment;

import android.content.Context;

import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DesignerOrderDetailBean;
import com.talnono.znm.util.FormatterUtils;

import java.util.List;

/**
 * The routes of an order; the chosen one (isSelected) is marked.
 */
class RouteAdapter extends CommonAdapter<DesignerOrderDetailBean.OrderRouteItemBean> {
    private final OrderDetailFragment fragment;

    RouteAdapter(OrderDetailFragment fragment, Context context, List<DesignerOrderDetailBean.OrderRouteItemBean> routes) {
        super(context, routes, R.layout.item_order_route_layout);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, DesignerOrderDetailBean.OrderRouteItemBean route) {
        holder.setText(R.id.route_title_text, route.title);
        holder.setText(R.id.route_price_text, FormatterUtils.formatPrice(route.price));
        // The mark follows isSelected alone, so after the flags change the list must be redrawn
        // for the check to move to another row.
        holder.setImageResource(R.id.route_check_icon,
                route.isSelected ? R.drawable.icon_route_checked : R.drawable.icon_route_unchecked);
    }
}
