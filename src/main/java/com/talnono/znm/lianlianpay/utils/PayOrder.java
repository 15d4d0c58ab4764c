package com.talnono.znm.lianlianpay.utils;

/**
 * An order for the bank-card pay module, as the server signed it. Field names are the pay
 * module's order keys.
 */
public class PayOrder {
    /**
     * Fields must stay public for BaseHelper.toJSONString to write them; null fields are left out
     * of the JSON.
     */
    public String busi_partner;
    public String no_order;
    public String dt_order;
    public String name_goods;
    public String notify_url;
    public String info_order;
    public String sign_type;
    public String valid_order;
    public String user_id;
    public String id_no;
    public String acct_name;
    public String money_order;
    public String risk_item;
    public String flag_modify;
    public String oid_partner;
    public String sign;
}
