/*
 * Describes one route in a download list: order and route ids, title, icon and hash. It also holds
 * lists of places, tips and proofs typed with beans from DownloadRouteBean, TipsBean and
 * ReserveCertificateBean. It extends the library BaseBean and implements Serializable.
 */
package com.talnono.znm.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadListRouteBean extends BaseBean implements Serializable {

    public String uesr_route_type;
    public String order_id;
    public String route_id;
    public String route_title;
    public String booking_way;
    public String route_icon;
    public String route_hash;
    public ArrayList<DownloadRouteBean.DownloadRoutePlaceBean> place_list;
    public ArrayList<TipsBean.TipsItemBean> tips_list;
    public ArrayList<ReserveCertificateBean.ItemCertificateBean> proof_list;

    /**
     * Lists every field except proof_list, quoting the string fields and printing lists through
     * their own toString.
     */
    @Override
    public String toString() {
        return "DownloadListRouteBean{" +
                "uesr_route_type='" + uesr_route_type + '\'' +
                ", order_id='" + order_id + '\'' +
                ", route_id='" + route_id + '\'' +
                ", route_title='" + route_title + '\'' +
                ", booking_way='" + booking_way + '\'' +
                ", route_icon='" + route_icon + '\'' +
                ", route_hash='" + route_hash + '\'' +
                ", place_list=" + place_list +
                ", tips_list=" + tips_list +
                '}';
    }
}
