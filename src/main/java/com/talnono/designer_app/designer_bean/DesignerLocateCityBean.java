/*
 * Carries a city list for locating a designer. The list is split into two groups, gn and gw, and
 * each group holds cities in one list per letter from A to Z. Each city entry has a place ID and a
 * name, and every type here is Serializable.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.io.Serializable;
import java.util.ArrayList;

public class DesignerLocateCityBean extends BaseProtocolBean implements Serializable {

    public LocateCityBean data;

    /**
     * gn and gw share the LocateCityListBean shape, so code that reads one group also works on the
     * other.
     */
    public static class LocateCityBean extends BaseDataBean implements Serializable {
        public LocateCityListBean gn;
        public LocateCityListBean gw;
    }

    public static class LocateCityListBean extends BaseDataBean implements Serializable {

        /**
         * There is one field per letter rather than a map or array, so code that walks every
         * bucket must read all 26 fields by name. A letter that was never assigned stays null.
         */
        public ArrayList<ItemCityBean> A;
        public ArrayList<ItemCityBean> B;
        public ArrayList<ItemCityBean> C;
        public ArrayList<ItemCityBean> D;
        public ArrayList<ItemCityBean> E;
        public ArrayList<ItemCityBean> F;
        public ArrayList<ItemCityBean> G;
        public ArrayList<ItemCityBean> H;
        public ArrayList<ItemCityBean> I;
        public ArrayList<ItemCityBean> J;
        public ArrayList<ItemCityBean> K;
        public ArrayList<ItemCityBean> L;
        public ArrayList<ItemCityBean> M;
        public ArrayList<ItemCityBean> N;
        public ArrayList<ItemCityBean> O;
        public ArrayList<ItemCityBean> P;
        public ArrayList<ItemCityBean> Q;
        public ArrayList<ItemCityBean> R;
        public ArrayList<ItemCityBean> S;
        public ArrayList<ItemCityBean> T;
        public ArrayList<ItemCityBean> U;
        public ArrayList<ItemCityBean> V;
        public ArrayList<ItemCityBean> W;
        public ArrayList<ItemCityBean> X;
        public ArrayList<ItemCityBean> Y;
        public ArrayList<ItemCityBean> Z;
    }

    /**
     * The city entry used by every letter list; place_id and place_name are both strings.
     */
    public static class ItemCityBean extends BaseDataBean implements Serializable {
        public String place_id;
        public String place_name;
    }


}
