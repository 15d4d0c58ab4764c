/*
 * Maps a list of passengers, each with name, contact and country fields and a list of identity
 * cards. necessaryCardName and necessaryCardNumber hold the card that is required, and isChecked
 * marks the passenger as selected.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class PassengerBean extends BaseProtocolBean {

    public ArrayList<PassengerItemBean> data;

    public static class PassengerItemBean extends BaseDataBean {
        /**
         * name_cn :
         * first_name_en :
         * last_name_en :
         * phone :
         * sex : 女
         * certificate :
         * birthday :
         * order_cards_id : 25
         * country_id : 3
         * country_name : 中国
         * card_list : [{"card_id":"3","card_name":"身份证","card_no":"","expired_date":"00000000"}]
         */

        public String passenger_id;
        public String name_cn;
        public String first_name_en;
        public String last_name_en;
        public String phone;
        public String sex;
        public String certificate;
        public String birthday;
        public String order_cards_id;
        public String country_id;
        public String country_name;
        /**
         * A passenger can hold several cards, each with its own type id, number and expiry string.
         */
        public ArrayList<CardItemBean> card_list;
        //需要证件名称
        public String necessaryCardName;
        //需要证件号码
        public String necessaryCardNumber;
        //是否是选中状态
        public boolean isChecked;
    }

    public static class CardItemBean extends BaseDataBean {
        /**
         * card_id : 3
         * card_name : 身份证
         * card_no :
         * expired_date : 00000000
         */

        public String card_id;
        public String card_name;
        public String card_no;
        public String expired_date;

        /**
         * No no-arg constructor is declared, so code that builds a card must pass all four values.
         */
        public CardItemBean(String card_id, String card_name, String card_no, String expired_date) {
            this.card_id = card_id;
            this.card_name = card_name;
            this.card_no = card_no;
            this.expired_date = expired_date;
        }
    }

}
