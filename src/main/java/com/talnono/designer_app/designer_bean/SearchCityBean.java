/*
 * Carries one searched city as a single Serializable object with place and country IDs and names.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.io.Serializable;

public class SearchCityBean extends BaseProtocolBean implements Serializable {

    public  SearchCityItemBean data;
    public static class SearchCityItemBean extends BaseDataBean implements Serializable {

        public String place_id;
        public String country_id;
        public String place_name;
        public String country_name;

    }
}
