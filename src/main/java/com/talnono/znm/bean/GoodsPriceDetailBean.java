/*
 * Holds one row of a goods price list as display strings; the constructor fills name, price and
 * count, and leaves total_price and the three item fields null until they are assigned.
 */
package com.talnono.znm.bean;

/**
 * 历史调整价格列表
 */
public class GoodsPriceDetailBean extends BaseDataBean {
    public String goodsName;
    public String goodsPrice;
    public String goodCount;
    public String total_price;
    public String item_title;
    public String item_price;
    public String item_num;

    public GoodsPriceDetailBean(String goodsName, String goodsPrice, String goodCount) {
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodCount = goodCount;
    }
}
