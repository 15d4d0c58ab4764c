/*
 * Response holding one contact record: name, phone and email, an address contact and address
 * details, and a note.
 */
package com.talnono.znm.bean;

public class ContractBean extends BaseProtocolBean {

    public ContractItemBean data;

    /**
     * This item extends BaseProtocolBean rather than BaseDataBean.
     */
    public static class ContractItemBean extends BaseProtocolBean {

        public String id;
        public String user_id;
        public String contact_name;
        public String contact_phone;
        public String contact_email;
        public String address_contact_man;
        public String address_contact_mobile;
        public String address_info;
        public String note;

    }
}
