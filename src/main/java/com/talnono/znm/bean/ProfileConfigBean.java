/*
 * Maps the option lists for profile fields: education, occupation, marital status and grouped
 * industries. Each industry group has a name and its own items.
 */
package com.talnono.znm.bean;

import java.util.List;

public class ProfileConfigBean extends BaseProtocolBean {

    /**
     * code : 200
     * message : SUCCESS
     * data : {"education":["博士","硕士","本科","大专","高中","职高中专","初中","小学","未填写"],"occupation":["IT/互联网","金融投资","教育/科研","医疗/保健/美容","学生","农民/渔民","工人","其他者"],"industry":[{"items":["飞行员","判官","狱卒"],"groupName":"阴间官"},{"items":["酒","茅"],"groupName":"农场主"}],"matrimony":["已婚","未婚","未填写"]}
     */

    public DataBean data;

    public static class DataBean extends BaseDataBean {
        /**
         * Plain string lists are stored in response order, and the last entries in the sample are
         * placeholder text such as 未填写.
         */
        public List<String> education;
        public List<String> occupation;
        public List<IndustryBean> industry;
        public List<String> matrimony;
    }

    /**
     * One group name with its list of items, so industry choices form two levels.
     */
    public static class IndustryBean extends BaseDataBean {
        /**
         * items : ["飞行员","判官","狱卒"]
         * groupName : 阴间官
         */

        public List<String> items;
        public String groupName;
    }
}
