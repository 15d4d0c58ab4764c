/*
 * Carries city search results as a list of Serializable entries with a place ID and name. These
 * entries have the same shape as the city entry in DesignerLocateCityBean but are a separate type.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.io.Serializable;
import java.util.ArrayList;

public class DesignerSearchLocateCityBean extends BaseProtocolBean {

    public ArrayList<ItemCityBean> data;

    public static class ItemCityBean extends BaseDataBean implements Serializable {
        public String place_id;
        public String place_name;
    }


}
