/*
 * Holds a list of voucher items plus the constants 1, 2 and 3 for comparison with the int status
 * field; the other values stay strings except the three trailing booleans.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * desc   : 优惠券 Bean 类
 */
@SuppressWarnings("unused")
public class VouchersBean extends BaseProtocolBean {

    public static final int VOUCHER_STATUS_ENABLED = 1;
    public static final int VOUCHER_STATUS_TEMP_DISABLED = 2;
    public static final int VOUCHER_STATUS_DISABLED = 3;

    public ArrayList<VoucherItemBean> data;

    public static class VoucherItemBean extends BaseDataBean{
        public String start_date;
        public String end_date;
        public String voucher_id;
        public String voucher_value;
        public String voucher_num;
        public String voucher_code; // 优惠码（可复制）
        public String title;
        public String value;
        public String state;
        /**
         * An int defaults to 0, which equals none of the three constants, so a missing status
         * reads as neither enabled, temporarily disabled nor disabled.
         */
        public int status;
        public String order_type;   // 类型
        public String desc;         // 描述
        public String sub_title;    // 副标题
        public String min_total_price; // 订单金额满多少
        public boolean isEnable;    // 在有的优惠码中是否可用
        public boolean isSelected;  // 是否已经被选中，在有的优惠码中使用
        public boolean isOpened;    // 没被选中的优惠码，用于控制不完全展示
    }
}
