/*
 * Response carrying one address record. The record has three separate name and phone groups
 * (plain, contact_ and receiver_), plus an id and timestamps.
 */
package com.talnono.znm.bean;

/**
 * 收货、联系人地址
 */

public class ConsigneeAddressBean extends BaseProtocolBean {
    
    public ConsigneeAddressItemBean data;

    public static class ConsigneeAddressItemBean extends BaseDataBean {
        public ConsigneeAddressItemBean(){
        }
        
        /**
         * Fills only the contact group; id, the plain and receiver fields, and both timestamps
         * stay null.
         */
        public ConsigneeAddressItemBean(String contact_name, String contact_phone, String contact_email){
            this.contact_name = contact_name;
            this.contact_phone = contact_phone;
            this.contact_email = contact_email;
        }

        /**
         * The plain name, phone and address below are separate from the contact_ and receiver_
         * groups, and each group is set on its own.
         */
        public String id;
        public String name;
        public String phone;
        public String address;

        public String contact_name;
        public String contact_phone;
        public String contact_email;

        public String receiver_name; //接收人昵称
        public String receiver_phone; //收件人手机号码
        public String receiver_address; //收件人地址

        public String create_time;
        public String update_time;
    }
}
