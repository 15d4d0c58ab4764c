/*
 * Models the requirement options: data lists start cities with int ids and services with string
 * ids, each entry with an isSelected flag that starts false.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class RequireDataBean extends BaseProtocolBean {

    public RequireInfoBean data;

    public static class RequireInfoBean extends BaseDataBean{
        public ArrayList<RequireStartCitiesBean> startCiyts;
        public ArrayList<RequireServiceBean> service;

    }
    public static class RequireStartCitiesBean extends BaseDataBean{
        public int id;
        public String name;
        public boolean isSelected;

    }
    public static class RequireServiceBean extends BaseDataBean{
        public String id;
        public String title;
        public boolean isSelected;

    }



}
