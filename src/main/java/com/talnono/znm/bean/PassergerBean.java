/*
 * Models a list of passengers with name, identity document, birthday, phone and passenger type,
 * all as strings, plus a local flag.
 */
package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PassergerBean extends BaseProtocolBean implements Serializable{
    public ArrayList<PassergerItemBean> data;

    public static class PassergerItemBean extends BaseDataBean implements Serializable {

        public String passenger_id;
        public String name;
        public String card_type; //	 证件类型
        public String card_name;//	 证件类型名称
        public String card_no;//	 证件号
        public String birth_day;//	 生日
        public String phone;//	 手机号
        public String passenger_type;//	 客户类型名称（成人 ，儿童,婴儿）
        /**
         * Stays false unless the full constructor is passed true; the no-argument constructor also
         * leaves every string field null.
         */
        public boolean flag = false; // 自定义字段
        public PassergerItemBean() {
        }

        /**
         * Copies nine values in declaration order with flag last, so new PassergerItemBean(id,
         * name, type, typeName, no, birthday, phone, kind, true) builds an entry that is already
         * flagged.
         */
        public PassergerItemBean(String passenger_id, String name, String card_type, String card_name, String card_no, String birth_day, String phone, String passenger_type, boolean flag) {
            this.passenger_id = passenger_id;
            this.name = name;
            this.card_type = card_type;
            this.card_name = card_name;
            this.card_no = card_no;
            this.birth_day = birth_day;
            this.phone = phone;
            this.passenger_type = passenger_type;
            this.flag = flag;
        }
    }

}
