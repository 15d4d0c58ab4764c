/*
 * Carries a single voucher item, reusing VouchersBean.VoucherItemBean as data.
 */
package com.talnono.znm.bean;

/**
 * desc   : 价格最适合使用的优惠券Bean类
 */

public class VouchersMaxBean extends BaseProtocolBean{
    public VouchersBean.VoucherItemBean data;
}
