package com.talnono.znm.bean;

import java.util.List;

public class WebPayBean extends BaseProtocolBean {
    public DataBean data;

    /**
     * Does not extend BaseDataBean, unlike the other data beans.
     */
    public static class DataBean {
        /**
         * id : ch_c8aLir1CGW940Sm5uLTaDiDL
         * object : charge
         * created : 1525614897
         * livemode : true
         * paid : false
         * refunded : false
         * reversed : false
         * channel : wx
         * order_no : 201829117593
         * amount : 1
         * amount_settle : 0
         * currency : cny
         * subject : test
         * body : 测试订单
         * time_paid : null
         * time_expire : 1525615797
         * time_settle : null
         * transaction_no : null
         * refunds : {"object":"list","url":"/v1/charges/ch_c8aLir1CGW940Sm5uLTaDiDL/refunds","has_more":false,"data":[]}
         * amount_refunded : 0
         * failure_code : null
         * failure_msg : null
         * metadata : {"order_type":"5"}
         * description : null
         */

        public String id;
        public String requestStr;
        public String object;
        /**
         * Unix seconds such as 1525614897 still fit in an int.
         */
        public int created;
        public boolean livemode;
        public boolean paid;
        public boolean refunded;
        public boolean reversed;
        public String app;
        public String channel;      //wx  ali
        public String order_no;
        public String client_ip;
        public int amount;
        public int amount_settle;
        public String currency;
        public String subject;
        public String body;
        /**
         * Null in the sample until paid, hence Object.
         */
        public Object time_paid;
        public int time_expire;
        public Object time_settle;
        public Object transaction_no;
        public RefundsBean refunds;
        public int amount_refunded;
        public Object failure_code;
        public Object failure_msg;
        public MetadataBean metadata;
        /**
         * The credential holds one channel's payload, either alipay or wx.
         */
        public CredentialBean credential;
        public Object description;
        /**
         * An untyped list; the element type is not fixed.
         */
        public List<?> extra;
    }

    public static class RefundsBean {
        /**
         * object : list
         * url : /v1/charges/ch_c8aLir1CGW940Sm5uLTaDiDL/refunds
         * has_more : false
         * data : []
         */

        public String object;
        public String url;
        public boolean has_more;
        public List<?> data;
    }

    public static class MetadataBean {
        /**
         * order_type : 5
         */

        public String order_type;
    }

    public static class CredentialBean {
        /**
         * object : credential
         * channel_upbi : null
         * channel_upacp : null
         * channel_alipay : null
         * channel_bfb : null
         * channel_bfb_wap : null
         * channel_qpay : null
         * channel_upmp : null
         * channel_upmp_wap : null
         */

        public String object;
        public AliPayBean alipay;
        /**
         * Matches channel "wx".
         */
        public WxBean wx;
    }
    // 支付宝 charge 凭证
    public static class AliPayBean {
        public String orderInfo;
    }

    // 微信 charge 凭证
    public static class WxBean {
        /**
         * package : Sign=WXPay
         * timestamp : 1525610898
         */

        public String appId;
        public String nonceStr;
        /**
         * Named packageValue because package is a Java keyword.
         */
        public String packageValue;
        public String partnerId;
        public String prepayId;
        public String sign;
        /**
         * Seconds, such as the sample's 1525610898.
         */
        public int timeStamp;
    }
}
