package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : vip详情bean类
 */
public class VipDetailBean extends BaseProtocolBean {

    public VipDetailItemBean data;

    /**
     * Vouchers and free codes arrive together with the level info.
     */
    public static class VipDetailItemBean extends BaseDataBean{
        public LvInfoBean lv_info;          // vip 等级信息
        public String default_icon;         // 默认 icon
        public String lv_adviser;           // 顾问
        public String user_id;
        public String lv_id;                // 等级 id
        public List<VoucherItemBean> voucher_list;
        public List<CFreecaCodeBean> c_freeca_code;
    }

    /**
     * 会员等级信息
     */
    public static class LvInfoBean extends BaseDataBean{

        /**
         * icon :
         * keep :
         * price
         * name：普通会员
         * id : 0
         * discount : 100
         * intro : [{"icon":"","title":"24小时管家","desc":""},{"icon":"","title":"免费行程","desc":""},{"icon":"","title":"自由行程","desc":""}]
         */

        public String icon;
        public String keep;
        public String price;
        public String name;
        public String id;
        /**
         * Sample: a discount of 100 for the plain tier.
         */
        public String discount;
        /**
         * The level's start and end, as raw strings.
         */
        public String lv_start;
        public String lv_end;
        public ArrayList<RightBean> intro;
    }

    /**
     * vip 权益
     */
    public static class RightBean extends BaseDataBean{

        /**
         * title :
         * desc : 通全天候收集沟通不少
         */

        public String title;
        public String desc;
    }

    /**
     * 代金券列表item
     */
    public static class VoucherItemBean extends BaseDataBean{

        /**
         * title : 交通大礼包
         * pickup_status : 1
         * min_total_price : 1000
         * etime_day : 20
         * price : 1000
         * order_type : 1
         * etime : 2018-04-23 10:00:00
         * type : type
         * sub_title : 全天候
         * index : 0 or 1
         */

        public String title;   // title
        /**
         * Code 2 is not listed; handle unknown values.
         */
        public String pickup_status;    //0：未领取 1：可领取 3：领取了
        public String min_total_price;  // 订单金额满多少
        public String etime_day;        // 多少天过期
        public String price;        // 代金券金额
        public String order_type;   // 类型
        public String etime;        // 代金券到期时间（文案）
        public String type; // 类型
        public String sub_title;    // 副标题
        /**
         * The sample gives "0 or 1".
         */
        public String index;
    }

    public static class CFreecaCodeBean extends BaseDataBean{

        /**
         * freeca_id : 33
         * user_id : 2380101
         * code : LVTESEfs
         * money : ums
         * gen_order_sn :
         * status : 1
         * type : 1
         * keep :
         * create_time : 1523172227
         * update_time : 1523172297
         * expire_time : 2018-04-31 12:24:00
         */

        public String freeca_id;
        public String user_id;
        public String code;
        /**
         * The sample holds a non-numeric value, so parse it defensively.
         */
        public String money;
        public String status;
        public String type;
        public String keep;
        public String create_time;
        public String update_time;
        public String expire_time;
        public String icon;     // 图标地址（目前暂时先放这里）
        public String id;
    }
}
