/*
 * Response carrying a list of destination entries. Each entry extends BaseContentBean and can be
 * built with a view type for list display.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 推荐的目的地
 */
public class RecommendDestinationBean extends BaseProtocolBean {

    public static class DataBean extends BaseContentBean {

        public String place_id;
        public String place_name_cn;
        public String place_name_en;
        public String place_img;
        public String recommend_desc;
        public String place_desc;

        /**展开状态*/
        public boolean isOpened;

        public DataBean() {
        }

        /**
         * Hands the view type to BaseContentBean's constructor; the no-argument form leaves the
         * superclass default.
         */
        public DataBean(int viewType) {
            super(viewType);
        }
    }

    public List<DataBean> data;
}
