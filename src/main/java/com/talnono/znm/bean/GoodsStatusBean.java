/*
 * Bundles an order's id, number, goods id, price and status with the difference items awaiting
 * payment into one Serializable object filled by a single constructor.
 */
package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description : 购买商品状态bean
 */

public class GoodsStatusBean implements Serializable {
    public String orderId;
    public String orderNo;
    public String goodsId;
    public String goodsPrice;
    public String goodsStatus;

    /**
     * The constructor stores the caller's list itself rather than a copy, so later changes to that
     * list show here.
     */
    public List<GoodsBean.DifferenceBean> waitPayDifferenceGoodsList;

    public GoodsStatusBean(String orderId, String orderNo, String goodsId, String goodsPrice,
                           String goodsStatus,List<GoodsBean.DifferenceBean> waitPayDifferenceGoodsList) {
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.goodsId = goodsId;
        this.goodsPrice = goodsPrice;
        this.goodsStatus = goodsStatus;
        this.waitPayDifferenceGoodsList = waitPayDifferenceGoodsList;
    }
}
