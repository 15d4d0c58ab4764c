/*
 * Holds relative endpoint paths and turns a path into a full address through ServerConfig. Several
 * paths are String.format templates whose %s slots follow the order given in each constant's
 * comment. Paths ending in "=" expect the value to be appended directly.
 */
package com.talnono.znm.api;

import com.talnono.znm.util.ServerConfig;

/**
 * 接口地址：相对路径通过 getUrl 拼接服务器地址和公共参数
 */
public class ApiUrls {

    /** 代金券列表，参数：0 可使用 1 已使用 2 已过期 */
    public static final String VOUCHER_LIST = "userapi/voucherList?type=%s";
    /** 代金券校验，后接券码 */
    public static final String VOUCHER_CHECK_PATH = "tripapi/checkVoucher?ticket=";
    /** 免费订单支付，参数：订单号、代金券、支付方式 */
    public static final String FREE_ORDER_PATH = "tripapi/freePay?order_id=%s&voucher_code=%s&pay_type=%s";
    /** 免费路线订单支付，参数：订单号、代金券、支付方式、路线 */
    public static final String FREE_ROUTE_ORDER_PATH = "tripapi/freePay?order_id=%s&voucher_code=%s&pay_type=%s&route_id=%s";
    /** 微信支付（套餐），参数：订单号、代金券 */
    public static final String WX_PACKAGE_PATH = "pay/wxpay?order_id=%s&voucher_code=%s";
    /** 微信支付（路线），参数：订单号、路线、代金券 */
    public static final String WX_ROUTE_PATH = "pay/wxpay?order_id=%s&route_id=%s&voucher_code=%s";
    /** 服务条款 */
    public static final String TERMS_PATH = "tripwap/terms";
    /** 更新订单出行人 */
    public static final String UPDATE_ORDER_MEMBERS = "tripapi/orderMemberUpdate";
    /** 删除订单出行人，后接出行人id */
    public static final String memberDeleteUrl = "tripapi/orderMemberDel?member_id=";
    /** 设计师评价列表，参数：设计师id、页码 */
    public static final String DESIGNER_COMMENTS_PAGE = ServerConfig.DESIGNER_COMMENT_LIST;
    /** 提交设计师评价 */
    public static final String DESIGNER_COMMENT = ServerConfig.DESIGNER_COMMENTS;

    /**
     * Private, so the class serves only as a holder for constants and static helpers.
     */
    private ApiUrls() {
    }

    /**
     * 完整接口地址：服务器地址 + 路径 + 公共参数
     */
    public static String getUrl(String path) {
        // Format a template before calling, since the path is passed to ServerConfig.urlWithSuffix
        // unchanged.
        return ServerConfig.urlWithSuffix(path);
    }

    /**
     * 服务器地址（H5页面、分享链接前缀）
     */
    public static String getBaseUrl() {
        // Delegates straight to ServerConfig.getServerAddress without adding a path.
        return ServerConfig.getServerAddress();
    }
}
