/*
 * Holds one pay request: the caller's order fields, location and station data, and mode flags.
 * fromJson copies known keys from the order JSON onto a new or given request. A field keeps its
 * current value when its key is missing. fromJson also records whether the order named a pay
 * channel.
 */
package com.zenbevio.secure.model;

import org.json.JSONObject;

/**
 * One pay request: the caller's order plus device and mode settings.
 */
public class PayRequest extends RequestBeans.BasePayRequest {
    public String oid_partner = "";
    public String user_id = "";
    public String oid_userno = "";
    public String platform = "";
    public String acct_name = "";
    public String id_no = "";
    public String id_type = "0";
    public String bank_no = "";
    public String bank_code = "";
    public String agree_no = "";
    public String money_order = "";
    public String name_goods = "";
    public String no_order = "";
    public String return_url = "";
    public String flag_modify = "";
    public String pay_chnl = "";
    /**
     * fund_no has no initial value, so it stays null until an order containing fund_no is read.
     */
    public String fund_no;
    public String fund_name = "";
    public String repayment_plan = "";
    public String repayment_no = "";
    /**
     * fromJson does not set latitude or longitude; they stay 0.0 until assigned elsewhere.
     */
    public double latitude;
    public double longitude;
    public String station_info = "";
    public boolean isTestMode = false;
    public boolean isSignMode = false;
    /** True when the request goes through the standard SDK channel (pay_chnl set). */
    public boolean standardSdk = false;

    public boolean isStandardSdk() {
        return standardSdk;
    }

    /**
     * Fills a request from the caller's order JSON. Known fields are copied; the whole object is
     * kept as mPayOrder.
     */
    public static PayRequest fromJson(JSONObject order, PayRequest target) {
        // A non-null target is updated in place and returned; a null target gives a new request. A
        // null order returns the request unchanged and does not set mPayOrder.
        PayRequest req = target != null ? target : new PayRequest();
        if (order == null) {
            return req;
        }
        req.mPayOrder = order;
        req.oid_partner = order.optString("oid_partner", req.oid_partner);
        req.user_id = order.optString("user_id", req.user_id);
        req.platform = order.optString("platform", req.platform);
        req.acct_name = order.optString("acct_name", req.acct_name);
        req.id_no = order.optString("id_no", req.id_no);
        req.id_type = order.optString("id_type", req.id_type);
        // The order's card_no key fills bank_no.
        req.bank_no = order.optString("card_no", req.bank_no);
        req.bank_code = order.optString("bank_code", req.bank_code);
        // no_agree and fund_no use has() instead of a default: a present key always overwrites the
        // field, and a missing key keeps the old value.
        req.agree_no = order.has("no_agree") ? order.optString("no_agree") : req.agree_no;
        req.money_order = order.optString("money_order", req.money_order);
        req.name_goods = order.optString("name_goods", req.name_goods);
        req.no_order = order.optString("no_order", req.no_order);
        req.return_url = order.optString("return_url", req.return_url);
        req.flag_modify = order.optString("flag_modify", req.flag_modify);
        req.pay_chnl = order.optString("pay_chnl", req.pay_chnl);
        req.fund_no = order.has("fund_no") ? order.optString("fund_no") : req.fund_no;
        req.fund_name = order.optString("fund_name", req.fund_name);
        req.repayment_plan = order.optString("repayment_plan", req.repayment_plan);
        req.repayment_no = order.optString("repayment_no", req.repayment_no);
        // Once true, standardSdk stays true, so a later order without pay_chnl does not clear it.
        // The key's presence alone counts, even when its value is empty.
        req.standardSdk = req.standardSdk || order.has("pay_chnl");
        return req;
    }

}
