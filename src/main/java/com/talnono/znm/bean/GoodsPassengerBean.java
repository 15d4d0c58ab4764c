/*
 * Models passenger lists grouped by id. Data holds items that each pair an id with its passengers,
 * and each passenger carries a name, phone and identity-document fields as strings. Each of the
 * three constructors fills a different subset of fields and leaves the rest null.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class GoodsPassengerBean extends BaseProtocolBean {
    public ArrayList<GoodsPassengerItemBean> data; //	顶级分组

    /**
     * 用户信息(只有乘机人或者 入住人)
     */
    public static class GoodsPassengerItemBean extends BaseDataBean {
        public String id;
        public ArrayList<GoodsPassengerInfoBean> list;
    }

    /**
     * 用户信息(只有乘机人或者 入住人)
     */
    public static class GoodsPassengerInfoBean extends BaseDataBean {
        public String passenger_id;
        public String name_cn;
        public String order_cards_id;
        public String card_type;//	证件类型. 1.身份证; 2.护照; 3.港澳通行证; 5.台湾通行证；6：回乡证 ; 7.港澳居住证；8：港澳身份证；9：外国人身份证；10：台湾身份证；11：海外回国证件；12：无护照儿童申报； 13，通行证
        public String card_name;
        public String card_no;
        public String tel_number;
        public String necessary_card_id;

        public GoodsPassengerInfoBean() {

        }

        /**
         * Sets only the id, Chinese name and phone; every document field stays null.
         */
        public GoodsPassengerInfoBean(String passenger_id, String name_cn, String tel_number) {
            this.passenger_id = passenger_id;
            this.name_cn = name_cn;
            this.tel_number = tel_number;
        }

        /**
         * Sets the id, name and document type, name and number; tel_number, order_cards_id and
         * necessary_card_id stay null.
         */
        public GoodsPassengerInfoBean(String passenger_id, String name_cn, String card_type, String card_name, String card_no) {
            this.passenger_id = passenger_id;
            this.name_cn = name_cn;
            this.card_type = card_type;
            this.card_name = card_name;
            this.card_no = card_no;
        }
    }
}
