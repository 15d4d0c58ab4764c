/*
 * Models the favorited-designers response. Data holds a string total and a list of entries, and
 * each entry's target_data reuses the home screen's recommended-designer bean, matched by
 * target_id.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 我的收藏
 */
public class FavoriteDesignerBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean {

        public String total;
        public List<ListBean> list;


    }

    public static class ListBean extends BaseContentBean{

        public String id;
        public String type;
        public String user_id;
        public String create_time;
        public String target_id;                   //目的id
        public HomeDataBean.RecommendedDesignersBean target_data; //目的地数据



    }


}
