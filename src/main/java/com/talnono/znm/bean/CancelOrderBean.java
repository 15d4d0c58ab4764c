/*
 * Response listing order entries, each with an order id, an order number and a text.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class CancelOrderBean extends BaseProtocolBean {

    public ArrayList<CancelOrderData> data;

    public static class CancelOrderData extends BaseDataBean{
        public String order_id;
        public String order_no;
        public String text;
    }
}
