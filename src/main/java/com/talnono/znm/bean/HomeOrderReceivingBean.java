/*
 * Models the order-taking response: data holds the activity list adspecial and the designer type
 * list designertype, both ArrayLists that stay null until assigned.
 */
package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeOrderReceivingBean extends BaseProtocolBean implements Serializable {

    public DesignerReceivingOrderBean data;


    /**
     * 接单数据
     */
    public static class DesignerReceivingOrderBean extends BaseDataBean {

        public ArrayList<AdspecialBean> adspecial;
        public ArrayList<DesignerTypeBean> designertype;


    }

    /**
     * trip_special_id is an int, so an unset id reads as 0 rather than null.
     */
    public static class AdspecialBean extends BaseDataBean { //活动
        public int trip_special_id;
        public String special_title;
        public String special_url;
        public String special_img;
    }


}
