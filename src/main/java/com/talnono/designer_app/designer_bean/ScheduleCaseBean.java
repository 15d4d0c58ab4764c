/*
 * Carries the arranged cases in one data object: a list of route items that reuses
 * HomeDataBean.RecommendedRoutesBean, and a list of tips, each with a title and description.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.HomeDataBean;

import java.util.List;

/**
 * 安排案例
 */
public class ScheduleCaseBean extends BaseProtocolBean {

    public ScheduleCaseDataBean data;

    public static class ScheduleCaseDataBean extends BaseDataBean {
        public List<HomeDataBean.RecommendedRoutesBean> itemList;//item 单个数据 这个类是从HomeDataBean里面获取的
        public List<ScheduleCaseTipsBean> tipsList;
    }

    //tips
    public static class ScheduleCaseTipsBean extends BaseDataBean{
        public String title;
        public String desc;

        /**
         * Declaring the two-argument constructor removes Java's default constructor, so this
         * no-arg one is the only way to create an empty tip; it leaves both fields null.
         */
        public ScheduleCaseTipsBean(){}
        public ScheduleCaseTipsBean(String title, String desc){
            this.title = title;
            this.desc = desc;
        }
    }
}
