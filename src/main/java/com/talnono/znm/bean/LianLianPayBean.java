package com.talnono.znm.bean;

/**
 * Payment parameters from the server; the client passes them on and does not compute them.
 */
public class LianLianPayBean extends BaseProtocolBean{

    /**
     * data	OBJ	返回的数据
     oid_partner	STR	商户编号
     sign_type	Str	签名方式
     busi_partner	STR	业务类型。全网贸易类商户请选择 101001，B2C 外卖选择虚拟商品：109001
     no_order	STR	商户唯一订单号
     dt_order	STR	商户订单时间
     name_goods	STR	商品名称
     info_order	STR	订单描述
     money_order	STR	交易金额
     notify_url	STR	服务器异步通知地址
     risk_item	STR	风险控制参数
     valid_order	STR	订单有效分钟数
     user_id	STR	商户对用户的唯一标识
     id_type	STR	证件类型 0 ：身份证
     id_no	Str	证件号
     acct_name	Str	用户姓名
     sign	STR	签名
     card_no	STR	如果是绑卡 支付直接传卡号
     */
    public DataBean data;

    public static class DataBean extends BaseDataBean {
        public String oid_partner;
        public String sign_type;
        public String busi_partner;
        public String no_order;
        public String dt_order;
        public String name_goods;
        public String info_order;
        public String money_order;
        public String notify_url;
        public String risk_item;
        public String valid_order;
        public String user_id;
        public String id_type;
        public String id_no;
        public String acct_name;
        /**
         * Signature over the other fields; changing any signed value on the client would make it
         * no longer match.
         */
        public String sign;
        public String card_no;
        public String timestamp;
        public String version;
        public String pay_type;
        public String return_url;
    }
}
