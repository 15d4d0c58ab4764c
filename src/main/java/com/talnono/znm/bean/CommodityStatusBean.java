/*
 * Response whose data reuses ReserveBean's goods-group type.
 */
package com.talnono.znm.bean;

public class CommodityStatusBean extends BaseProtocolBean {

    public ReserveBean.GoodsGroupBean data;


}
