/*
 * Wraps a travel-experience list response: a string total plus items that reuse the home screen's
 * experience item type.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * @Description 行程见闻列表
 */
public class ExperienceListBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean {

        public String total;

        public List<HomeTravelExperienceBean.TravelExperienceItemBean> list;
    }
}
