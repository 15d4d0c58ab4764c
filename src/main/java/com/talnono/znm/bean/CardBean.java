/*
 * Response wrapper for a list of card entries, each a category id and value pair.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * 说明：惊喜卡片
 */

public class CardBean extends BaseProtocolBean {

    public ArrayList<CardItemBean> data;

    public static class CardItemBean extends BaseDataBean {

        public String cate_id;
        public String value;

        /**
         * 构造函数
         */
        public CardItemBean() {
            // Strings start empty, so keys missing from the JSON leave "" rather than null.
            this.cate_id = "";
            this.value = "";
        }

        /**
         * 构造函数
         * @param cateId
         * @param value
         */
        public CardItemBean(String cateId, String value) {
            this.cate_id = cateId;
            this.value = value;
        }
    }

}
