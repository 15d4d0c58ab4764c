/*
 * Maps a page of point search results: a total count string and the list of points, which reuses
 * HomeSearchBean.PointItemBean.
 */
package com.talnono.znm.bean;

import java.util.List;

public class PointListBean extends BaseProtocolBean {


    public DataBean data;


    public static class DataBean extends BaseDataBean {

        /**
         * A string, so it must be parsed before any arithmetic.
         */
        public String total;

        public List<HomeSearchBean.PointItemBean> list;
    }
}
