/*
 * Copies each home order into the other order bean type that NewTabRouteDownload takes, then hands
 * the whole list to it from the constructor, so creating the object is the whole action. Only the
 * order id, both statuses, and the route hash and start date are copied. Null orders are skipped,
 * and a null order list gives an empty list.
 */
package com.talnono.znm.new_download;

import android.content.Context;

import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.bean.HomeOrderAllBeana;
import com.talnono.znm.download.NewTabRouteDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表加载后检查即将出发（三天内）且未下载的行程，提示离线下载（见 NewTabRouteDownload）
 */
public class OrderDownloader {

    public OrderDownloader(Context context, List<HomeOrderAllBeana.HomeRouteOrderInfoBean> orders) {
        ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> list = new ArrayList<>();
        if (orders != null) {
            for (HomeOrderAllBeana.HomeRouteOrderInfoBean order : orders) {
                if (order == null) {
                    continue;
                }
                HomeOrderAllBean.HomeRouteOrderInfoBean item = new HomeOrderAllBean.HomeRouteOrderInfoBean();
                item.order_id = order.order_id;
                item.order_status = order.order_status;
                item.child_status = order.child_status;
                // An order without route_list keeps a null route_list in the copy rather than an
                // empty one.
                if (order.route_list != null) {
                    item.route_list = new HomeOrderAllBean.HomeRouteAllBean();
                    item.route_list.route_hash = order.route_list.route_hash;
                    item.route_list.start_date = order.route_list.start_date;
                }
                list.add(item);
            }
        }
        // The instance is not kept, and the call is made even when the list is empty.
        new NewTabRouteDownload(context, list);
    }
}
