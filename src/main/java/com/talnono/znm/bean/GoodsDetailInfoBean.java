/*
 * Flattens one goods entry into a single detail object, built either from a
 * GoodsBean.RouteGoodsBean or from a ReserveBean.GoodsGroupBean, so both sources share one shape.
 * Each constructor copies field by field, and nested beans and lists are assigned by reference, so
 * edits to them show in the source entry too. The two sources fill different subsets: only the
 * group source sets group_id, refund, card, price detail, contact and order ids, and only the
 * route-goods source sets pricing, platform, extra counts, certificate and edit flags, and
 * passengers.
 */
package com.talnono.znm.bean;

import java.util.List;

public class GoodsDetailInfoBean extends BaseDataBean {
    /**
     * Neither constructor copies isChecked, isRoadBook, update_num or hide_submit_layout, even
     * though RouteGoodsBean has fields with the same names; they stay false unless set after
     * construction.
     */
    public boolean isChecked;
    public boolean isRoadBook = false;
    public boolean update_num = false;

    public String booking_group_id;
    public String group_type;
    public String booking_goods_id;
    public String goods_id;
    public String goods_type;
    public String goods_name;
    public String goods_price;
    public String goods_num;
    public String total_price;
    public String date_start;
    public String date_end;
    public String goods_text;
    public GoodsBean.GoodsExtBean goods_ext;
    public String need_pricing;
    public String platform_id;
    public String extra_goods_num;
    public String extra_group_num;
    public String need_cert_number;
    public String num_edit_flag;
    public String booking_status;
    public String group_title;
    public String group_price;
    public String group_num;
    public ReserveBean.BookingExtBean booking_ext;
    public List<GoodsBean.DifferenceBean> difference;
    public List<GoodsBean.GoodsListBean> goods_list;
    public String detail_url;
    public String goods_item_name;
    public List<GoodsPassengerBean.GoodsPassengerInfoBean> passenger_list; //乘客的信息
    public String group_id;
    public List<ReserveBean.RefundBean> changes_info;
    public List<ReserveBean.CardListBean> card_list; //乘客的信息
    public List<ReserveBean.GoodsPriceDetailBean> price_detail;
    public String change_status;
    public ReserveBean.OrderContactBean order_contact;
    public String refunds;
    public String route_id;
    public String order_no;
    public String order_id;

    public boolean hide_submit_layout;

    /**
     * Leaves every reference null and every flag false; it is the only constructor that needs no
     * source bean.
     */
    public GoodsDetailInfoBean() {
    }

    /**
     * Copies the shared fields from a route goods item; its flags, position, layout type,
     * is_booking and is_read are not carried over. A null argument throws NullPointerException on
     * the first read.
     */
    public GoodsDetailInfoBean(GoodsBean.RouteGoodsBean reserveGoodsBean) {
        this.booking_group_id = reserveGoodsBean.booking_group_id;
        this.group_type = reserveGoodsBean.group_type;
        this.booking_goods_id = reserveGoodsBean.booking_goods_id;
        this.goods_id = reserveGoodsBean.goods_id;
        this.goods_type = reserveGoodsBean.goods_type;
        this.goods_name = reserveGoodsBean.goods_name;
        this.goods_price = reserveGoodsBean.goods_price;
        this.goods_num = reserveGoodsBean.goods_num;
        this.total_price = reserveGoodsBean.total_price;
        this.date_start = reserveGoodsBean.date_start;
        this.date_end = reserveGoodsBean.date_end;
        this.goods_text = reserveGoodsBean.goods_text;
        this.goods_ext = reserveGoodsBean.goods_ext;
        this.need_pricing = reserveGoodsBean.need_pricing;
        this.platform_id = reserveGoodsBean.platform_id;
        this.extra_goods_num = reserveGoodsBean.extra_goods_num;
        this.extra_group_num = reserveGoodsBean.extra_group_num;
        this.need_cert_number = reserveGoodsBean.need_cert_number;
        this.num_edit_flag = reserveGoodsBean.num_edit_flag;
        this.booking_status = reserveGoodsBean.booking_status;
        this.group_title = reserveGoodsBean.group_title;
        this.group_price = reserveGoodsBean.group_price;
        this.group_num = reserveGoodsBean.group_num;

        // These are reference assignments, so the detail and the item share one booking_ext and
        // the same lists; a passenger added through either is seen by both.
        this.booking_ext = reserveGoodsBean.booking_ext;
        this.difference = reserveGoodsBean.difference;
        this.goods_list = reserveGoodsBean.goods_list;

        this.detail_url = reserveGoodsBean.detail_url;
        this.goods_item_name = reserveGoodsBean.goods_item_name;
        this.passenger_list = reserveGoodsBean.passenger_list;

    }

    /**
     * Copies from a reserved goods group, including order, refund, card and contact data.
     * need_pricing, platform_id, the extra counts, need_cert_number, num_edit_flag and
     * passenger_list stay null. A null argument throws NullPointerException.
     */
    public GoodsDetailInfoBean(ReserveBean.GoodsGroupBean goodsGroupBean) {
        this.booking_group_id = goodsGroupBean.booking_group_id;
        this.group_type = goodsGroupBean.group_type;
        this.booking_goods_id = goodsGroupBean.booking_goods_id;
        this.group_id = goodsGroupBean.group_id;
        this.goods_id = goodsGroupBean.goods_id;
        this.goods_type = goodsGroupBean.goods_type;
        this.goods_name = goodsGroupBean.goods_name;
        this.goods_price = goodsGroupBean.goods_price;
        this.goods_num = goodsGroupBean.goods_num;
        this.total_price = goodsGroupBean.total_price;
        this.date_start = goodsGroupBean.date_start;
        this.date_end = goodsGroupBean.date_end;
        this.goods_text = goodsGroupBean.goods_text;
        this.goods_ext = goodsGroupBean.goods_ext;
        this.booking_status = goodsGroupBean.booking_status;
        this.group_title = goodsGroupBean.group_title;
        this.group_price = goodsGroupBean.group_price;
        this.group_num = goodsGroupBean.group_num;

        this.booking_ext = goodsGroupBean.booking_ext;
        this.changes_info = goodsGroupBean.changes_info;
        this.difference = goodsGroupBean.difference;
        this.goods_list = goodsGroupBean.goods_list;

        this.card_list = goodsGroupBean.card_list;
        this.price_detail = goodsGroupBean.price_detail;
        this.change_status = goodsGroupBean.change_status;
        this.order_contact = goodsGroupBean.order_contact;
        this.refunds = goodsGroupBean.refunds;

        // Only this constructor sets the order identity, so a detail built from a RouteGoodsBean
        // has a null route_id, order_no and order_id.
        this.route_id = goodsGroupBean.route_id;
        this.order_no = goodsGroupBean.order_no;
        this.order_id = goodsGroupBean.order_id;
        this.detail_url = goodsGroupBean.detail_url;
        this.goods_item_name = goodsGroupBean.goods_item_name;
    }





}
