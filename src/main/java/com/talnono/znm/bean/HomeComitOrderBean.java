package com.talnono.znm.bean;

/**
 * Collects the fields of an order submission; destination and undestination start as empty strings
 * rather than null, and designer_id starts at 0.
 */
public class HomeComitOrderBean extends BaseDataBean {
    public String destination = "";                 //目的地
    public String undestination = "";               //不去哪儿
    public int designer_id;
    public String designer_type;
    public String order_phone;
    public String start_date;
    public String end_date;
    public String token;
}
