/*
 * Maps a questionnaire: data has a name, a submit_url and a list of pages. Each page offers a list
 * of items that can be selected, and colunm gives its column count. isSelected is the only field
 * that is not among the sampled keys, so it holds selection state set in code.
 */
package com.talnono.znm.bean;

import java.util.List;

public class PlanBean extends BaseProtocolBean {

    public DataBean data;

    /**
     * Extends BaseContentBean rather than BaseDataBean, as do the other nested types here.
     */
    public static class DataBean extends BaseContentBean {
        /**
         * name : MatchTravel
         * submit_url : /api/plan/AnswerSubmit
         * pages : [{"title":"你的出行人数","name":"NumConfirm","description":"确定好出行人数，才会为你匹配最合适的路线呦~","value":"","colunm":3,"list":[{"label":"一个人","value":"solo","icon_normat":"","icon_pressed":""},{"label":"两个人","value":"couple","icon_normat":"","icon_pressed":""},{"label":"三个人","value":"friends","icon_normat":"","icon_pressed":""},{"label":"家庭出行","value":"family","icon_normat":"","icon_pressed":""},{"label":"父母带孩子","value":"withkid","icon_normat":"","icon_pressed":""},{"label":"父母带着孩子","value":"withparent","icon_normat":"","icon_pressed":""}]}]
         */

        public String name;
        /**
         * A path, not a full URL, in the sample.
         */
        public String submit_url;
        /**
         * Each entry is one question page, not an answer option.
         */
        public List<OptionsBean> pages;
    }

    public static class OptionsBean extends BaseContentBean {
        /**
         * title : 你的出行人数
         * name : NumConfirm
         * description : 确定好出行人数，才会为你匹配最合适的路线呦~
         * value :
         * colunm : 3
         * list : [{"label":"一个人","value":"solo","icon_normat":"","icon_pressed":""},{"label":"两个人","value":"couple","icon_normat":"","icon_pressed":""},{"label":"三个人","value":"friends","icon_normat":"","icon_pressed":""},{"label":"家庭出行","value":"family","icon_normat":"","icon_pressed":""},{"label":"父母带孩子","value":"withkid","icon_normat":"","icon_pressed":""},{"label":"父母带着孩子","value":"withparent","icon_normat":"","icon_pressed":""}]
         */

        public String title;
        public String name;
        public String description;
        public String value;
        /**
         * Spelled as in the JSON key; renaming it would stop Gson from filling it.
         */
        public int colunm;
        /**
         * For example, a page has six choices from solo to withparent, and each carries its own
         * value code.
         */
        public List<ItemBean> list;
    }

    public static class ItemBean extends BaseContentBean {
        /**
         * label : 一个人
         * value : solo
         * icon_normat : 默认图标地址
         * icon_pressed : 选中图标地址
         */

        public String label;
        public String value;
        /**
         * icon_normat and icon_pressed are the unselected and selected icons; the key spelling
         * must match the response.
         */
        public String icon_normat;
        public String icon_pressed;

        /**
         * Starts false and is not sent by the response.
         */
        public boolean isSelected;
    }
}
