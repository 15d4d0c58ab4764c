/*
 * Response carrying an order id, an order hash and a service_msg id in a single ResultBean.
 */
package com.talnono.znm.bean;

public class HomeRequestResultBean extends BaseProtocolBean {

    public ResultBean data;

    public static class ResultBean extends BaseDataBean{

        public String order_id; //订单id
        public String order_hash; //订单hash
        public String service_msg; //客服（导购）云信注册的id

        /**
         * As the only constructor it removes the no-argument one, so code creating a ResultBean
         * must pass all three values.
         */
        public ResultBean(String orderId, String orderHash, String serviceMsg){
            order_id = orderId;
            order_hash = orderHash;
            service_msg = serviceMsg;
        }
    }

}
