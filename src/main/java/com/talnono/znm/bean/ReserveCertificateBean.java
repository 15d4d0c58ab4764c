/*
 * Response listing certificate groups. Each ItemCertificateBean has a title, a use date and a list
 * of certificate image records. The response and ItemDataBean override toString to print their
 * contents; the response prints data through the list's own toString.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 订单凭证
 */
public class ReserveCertificateBean extends BaseProtocolBean {

    public static class ItemDataBean extends BaseDataBean {

        public String id;
        public String route_id;
        public String booking_order_id;
        public String booking_goods_id;
        public String goods_name;
        public String goods_ext;
        public String index_text;
        public String img_name;
        public String show_src;
        public String img;
        public String img_ext;
        public String create_time;
        public String goods_type;

        @Override
        public String toString() {
            // Prints ten of the thirteen fields declared here; index_text, show_src and goods_type
            // are left out. A null field prints as the text null inside the quotes, e.g.
            // id='null'.
            return "ItemDataBean{" +
                    "id='" + id + '\'' +
                    ", route_id='" + route_id + '\'' +
                    ", booking_order_id='" + booking_order_id + '\'' +
                    ", booking_goods_id='" + booking_goods_id + '\'' +
                    ", goods_name='" + goods_name + '\'' +
                    ", goods_ext='" + goods_ext + '\'' +
                    ", img_name='" + img_name + '\'' +
                    ", img='" + img + '\'' +
                    ", img_ext='" + img_ext + '\'' +
                    ", create_time='" + create_time + '\'' +
                    '}';
        }
    }

    public static class ItemCertificateBean extends BaseDataBean {

        public String title;
        public List<ItemDataBean> list;
        public String use_date;

    }
    public List<ItemCertificateBean> data;

    @Override
    public String toString() {
        return "ReserveCertificateBean{" +
                "data=" + data +
                '}';
    }
}
