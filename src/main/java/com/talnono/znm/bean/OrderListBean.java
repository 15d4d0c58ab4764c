package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表
 */

public class OrderListBean extends BaseProtocolBean implements Serializable {

    /**
     * 序列号
     */
    private static final long serialVersionUID = -6860701574408676373L;
    /**
     * The explicit serialVersionUID values keep serialized forms stable across builds.
     */
    public ArrayList<OrderItemBean> data;

    public static class OrderItemBean extends BaseDataBean implements Serializable {
        /**
         * 序列号
         */
        private static final long serialVersionUID = 6878297934092947683L;
        public String order_id;
        public String order_title;
        public String status_text;
        public String order_status;
        public String total_price_text; //总价
        public String service_price_text;//定制服务费
        /**
         * This is a String: 3 means a trip customization order and 1 a booking order.
         */
        public String znm_order_type; // 行程定制订单3;预约订单1;
        /**
         * 1 means Talnono customer service and 2 means a booking through the designer.
         */
        public String booking_way;//1->指南猫客服 2-->设计师预约
        public String designer_alias;// 专属地陪顾问
        public String designer_work; // 行程定制订单专用字段//设计师职位
        public String designer_icon;// 行程定制订单专用字段
        public String grade_icon;// 行程定制订单专用字段//显示在“付费会员”前面
        public String certified_human;// 行程定制订单专用字段//服务人员
        public String designer_id;// 行程定制订单专用字段
        public String designer_name;// 行程定制订单专用字段
        public String designer_title;
        public String identity_auth;// 认证信息
        public String designer_phone;// 行程定制订单专用字段 预约设计师专用电话
        public String star_designer;// 行程定制订单专用字段 星级
        public ArrayList<OrderRouteItemBean> route_list;
        /**
         * This is a timestamp; the countdown is worked out on the client from it.
         */
        public String last_pay_time;// 时间戳//倒计时，前端自己计算
        public String start_city; // "start_city" : "北京",
        public String days_total; // "days_total" : "12",总天数；//计算使用
        /**
         * Dates arrive as epoch seconds in a String, for example "1490544000".
         */
        public String start_date; // "start_date" : 1490544000,
        public String end_date; // "end_date" : 1491235200,//预约订单中使用 M-d的格式
        public String member_num; // "member_num" : 0,//总人数
        public String update_time;//系统修改时间,排序使用
        public String create_time;//系统创建时间,排序使用

        public String service_price;
    }

    public static class OrderRouteItemBean extends BaseDataBean implements Serializable {
        /**
         * 序列号
         */
        private static final long serialVersionUID = -5047989109875284033L;
        public String route_id;
        public String route_hash;
        public String title;
        public String icon;
        public String total_price;
        /**
         * 1 means bought and 2 means not bought.
         */
        public String has_buy; //  1 已购买  2 未购买
        public String tag1;//	 路线种类
        /**
         * This is a client-side flag that is not sent by the server.
         */
        public boolean isSelected; // 自定义变量
        /**
         * This is an int, unlike most fields: 0 hides the tag and 1 shows it.
         */
        public int has_reserve; // 0 表示不显示标签 1 表示显示
    }
}
