/*
 * Holds a list of hot destination groups, each with a title, a description and DestinationBean
 * item rows.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class DestinationHotBean extends BaseProtocolBean {
    public static class DestinationHotInfoBean extends BaseDataBean {
        public String title;
        public String desc;
        public ArrayList<DestinationBean.DestinationItemBean> area;
    }

    public ArrayList<DestinationHotInfoBean> data;
}
