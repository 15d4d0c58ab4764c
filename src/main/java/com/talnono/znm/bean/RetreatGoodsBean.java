/*
 * Models a list of goods with their change state: change_type and status are string codes, and
 * change_reason explains the operation.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class RetreatGoodsBean extends BaseProtocolBean {
    public ArrayList<RetreatGoodsItemBean> data;

    public static class RetreatGoodsItemBean extends BaseDataBean {
        public String booking_goods_id;
        public String goods_name;
        public String change_type;// 1 订单取消（退款） 2 退中  3 已退  4调仓（新增）  5客户确认（新增）
        public String change_reason;//操作说明
        public String status ;//0：取消中，1：取消成功

        public RetreatGoodsItemBean() {
        }

        /**
         * Sets only the goods id and name, leaving change_type, change_reason and status null.
         */
        public RetreatGoodsItemBean(String booking_goods_id, String goods_name) {
            this.booking_goods_id = booking_goods_id;
            this.goods_name = goods_name;
        }
    }
}
