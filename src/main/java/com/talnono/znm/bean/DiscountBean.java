/*
 * Holds a discount result: data carries a total price and a list of price lines. Both inner
 * classes are non-static, so a PriceDetailBean can only be created through an enclosing
 * DiscountDetailBean instance.
 */
package com.talnono.znm.bean;

import java.util.List;

public class DiscountBean extends BaseProtocolBean {
    public class DiscountDetailBean extends BaseDataBean {
        public String total_price; //扣除优惠券后的行程订单费
        public List<PriceDetailBean> items;

        public class PriceDetailBean extends BaseDataBean {

            public String title;
            public String price;
            public String remark;

            public PriceDetailBean() {

            }

            public PriceDetailBean(String title, String price, String remark) {
                this.title = title;
                this.price = price;
                this.remark = remark;
            }
        }
    }

    public DiscountDetailBean data;
}
