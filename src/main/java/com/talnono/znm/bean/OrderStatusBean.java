/*
 * Parses an order's raw status strings into int codes and derives display flags from them, all
 * inside the constructor. The constructor first copies the identifiers and prices as given, then
 * parses orderStatus, goodsStatus, routeProgress and a reserve-item code, treating empty strings
 * as 0. It then derives hasReserveItem, hasRequirementList, isCommented and isAdditionalCommented
 * from the parsed codes. The flags are computed once, so changing orderStatus or goodsStatus later
 * does not update them.
 */
package com.talnono.znm.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderStatusBean implements Serializable {

    /**
     * Parsed order status code; the constructor compares it only against 2, 3 and 6, and it is 0
     * when the source string is empty.
     */
    public int orderStatus;
    /**
     * Parsed goods status code; it means different things depending on orderStatus, which is why
     * two constants share the value 0.
     */
    public int goodsStatus;
    public int routeProgress;
    public String orderId;
    public String orderNo;
    public String goodsId;
    public String routeId;
    public String price;
    public boolean hasRequirementList = false;
    public boolean hasReserveItem = false;
    public boolean isCommented = false;
    public boolean hasWaitPayGoods = false;
    public String modifyCount;
    public String refundStatus;
    public String isCommitted;
    public boolean isAdditionalCommented = false;
    public DesignerCommonBean designerInfo;

    //支付成功
    private final int ORDER_STATUS_PAY_SUCCESS = 2;
    //补差价待支付
    private final int ORDER_STATUS_WAIT_PAY_PRICE_DIFFERENCES = 3;
    //完成（交易完成）
    private final int ORDER_STATUS_TRADE_COMPLETED = 6;

    //行程需求合同接收中
    public final int GOODS_STATUS_REQUIREMENT_CONTRACTING = 0;
    //未评论
    public final int GOODS_STATUS_NO_COMMENTED = 0;
    //已评论
    public final int GOODS_STATUS_COMMENTED = 1;
    //已追评
    public final int GOODS_STATUS_ADDITIONAL_COMMENTED = 2;
    //退款
    public final int GOODS_STATUS_REFUND = 5;

    public OrderStatusBean(String orderId, String orderNo, String goodsId, String routeId, String orderStatusStr, String goodsStatusStr, String reserveItemStr, boolean hasWaitPayGoods, String price, String routeProgressStr, String isCommitted, String refundStatus, String modify_count, DesignerCommonBean designerInfo) {
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.goodsId = goodsId;
        this.routeId = routeId;
        this.price = price;
        this.modifyCount = modify_count;
        this.refundStatus = refundStatus;
        this.isCommitted = isCommitted;
        this.designerInfo = designerInfo;
        this.hasWaitPayGoods = hasWaitPayGoods;

        // Starts at 0 so hasReserveItem stays false when the reserve-item string is empty or fails
        // to parse.
        int reserveItem = 0;
        // All four parses share one try block, so one bad value skips every later parse: with
        // goodsStatusStr "x", orderStatus keeps its parsed value while goodsStatus, routeProgress
        // and reserveItem stay 0.
        try {
            if (!TextUtils.isEmpty(orderStatusStr)) {
                orderStatus = Integer.parseInt(orderStatusStr);
            } else {
                orderStatus = 0;
            }

            if (!TextUtils.isEmpty(goodsStatusStr)) {
                goodsStatus = Integer.parseInt(goodsStatusStr);
            } else {
                goodsStatus = 0;
            }

            // There is no else branch here; routeProgress relies on the int default of 0 when the
            // string is empty.
            if (!TextUtils.isEmpty(routeProgressStr)) {
                routeProgress = Integer.parseInt(routeProgressStr);
            }

            if (!TextUtils.isEmpty(reserveItemStr)) {
                reserveItem = Integer.parseInt(reserveItemStr);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        // Only the exact code 1 marks a reserve item; any other parsed number leaves the flag
        // false.
        if (reserveItem == 1) {
            this.hasReserveItem = true;
        }

        //支付成功
        if ((orderStatus == ORDER_STATUS_PAY_SUCCESS && (goodsStatus != GOODS_STATUS_REQUIREMENT_CONTRACTING && goodsStatus != GOODS_STATUS_REFUND)) ||
                //补差价待支付
                (orderStatus == ORDER_STATUS_WAIT_PAY_PRICE_DIFFERENCES && goodsStatus != GOODS_STATUS_REQUIREMENT_CONTRACTING) ||
                //完成（交易完成）
                orderStatus == ORDER_STATUS_TRADE_COMPLETED) {
            // Worked cases: status 2 with goods 1 gives true; status 2 with goods 5 (refund) gives
            // false; status 3 with goods 5 gives true, because refund is excluded only for status
            // 2; status 6 gives true for any goods code; goods 0 gives false for status 2 and 3.
            this.hasRequirementList = true;
        }

        // Comment flags are set only for completed orders; for every other order status both stay
        // false.
        if (orderStatus == ORDER_STATUS_TRADE_COMPLETED) {
            switch (goodsStatus) {
                //未评论
                case GOODS_STATUS_NO_COMMENTED:
                    isCommented = false;
                    isAdditionalCommented = false;
                    break;
                //已评论
                case GOODS_STATUS_COMMENTED:
                    isCommented = true;
                    break;
                //已追评
                case GOODS_STATUS_ADDITIONAL_COMMENTED:
                    isCommented = true;
                    isAdditionalCommented = true;
                    break;
                // Any unlisted goods code, such as 5, is treated like code 2, so both comment
                // flags are true.
                default:
                    isCommented = true;
                    isAdditionalCommented = true;
                    break;
            }
        }

    }

    @Override
    public String toString() {
        // Omits orderNo, routeId, modifyCount, refundStatus, isCommitted and hasWaitPayGoods.
        return "OrderStatusBean{" +
                "orderStatus=" + orderStatus +
                ", goodsStatus=" + goodsStatus +
                ", routeProgress=" + routeProgress +
                ", orderId='" + orderId + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", price='" + price + '\'' +
                ", hasRequirementList=" + hasRequirementList +
                ", hasReserveItem=" + hasReserveItem +
                ", isCommented=" + isCommented +
                ", isAdditionalCommented=" + isAdditionalCommented +
                ", designerInfo=" + designerInfo +
                '}';
    }
}
