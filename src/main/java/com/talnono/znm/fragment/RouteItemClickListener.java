package com.talnono.znm.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.talnono.znm.bean.DesignerOrderDetailBean;

/**
 * Chooses the tapped route of the order: it becomes the route the book and pay buttons act on,
 * and for an order waiting for payment the buttons follow whether that route can be reserved.
 */
class RouteItemClickListener implements AdapterView.OnItemClickListener {
    private final OrderDetailFragment fragment;

    RouteItemClickListener(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps with no order or outside the route list are ignored.
        if (fragment.orderData == null || fragment.orderData.route_list == null
                || position < 0 || position >= fragment.orderData.route_list.size()) {
            return;
        }
        // Every other route is cleared, so exactly one is marked.
        for (int i = 0; i < fragment.orderData.route_list.size(); i++) {
            fragment.orderData.route_list.get(i).isSelected = (i == position);
        }
        DesignerOrderDetailBean.OrderRouteItemBean route = fragment.orderData.route_list.get(position);
        // Kept on the fragment so book and pay act on this route.
        fragment.routeIndex = position;
        fragment.routeHash = route.route_hash;
        if (parent.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        }
        // Only for status "3", the order waiting for payment: has_reserve 1 means the route can be
        // reserved.
        if ("3".equals(fragment.orderData.status)) {
            OrderDetailFragment.showButtons(fragment, route.has_reserve == 1);
        }
    }
}
