/*
 * Response wrapper for overseas regions grouped under named entries, each holding a list of areas
 * with ids and Chinese and English names.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * 说明：境外国家列表
 */

public class AbroadCountryBean extends BaseProtocolBean {

    public ArrayList<AbroadCountryItemBean> data;


    public static class AbroadCountryItemBean extends BaseDataBean {

        public String id;
        public String name;
        public ArrayList<CountryItemBean> area;

    }

    public static class CountryItemBean extends BaseDataBean{

        public String place_id; //地区id
        public String place_name_cn; //地区中文名称
        public String place_name_en; //地区英文名
        public String continent_name;   //地区首字母

        public CountryItemBean() {
        }

        /**
         * 构造函数
         * @param id
         * @param name
         * @param itemLetter
         */
        public CountryItemBean(String id, String name, String itemLetter){
            this.place_id = id;
            this.place_name_cn = name;
            this.continent_name = itemLetter;
        }

    }

}
