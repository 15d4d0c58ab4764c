/*
 * Collects article events in three lists, for views, clicks and orders. The constructor creates
 * all three lists empty, so the add methods find no null list unless a caller reassigns the public
 * fields. addViewEvent replaces the view list's content with the one new event, while
 * addClickEvent and addOrderEvent append. After two views and two clicks, the lists hold 1 and 2
 * entries. clear empties all three lists in place. CommonEventBean is a separate event holder that
 * none of the lists holds.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

public class StatisticsBean extends BaseDataBean {

    /**
     * Holds a view event. The no-argument constructor sets duration to 0, which a long field
     * already holds by default.
     */
    public static class ArticleViewBean extends BaseDataBean {
        public String article_id;
        public long duration;

        public ArticleViewBean() {
            duration = 0;
        }

        public ArticleViewBean(String article_id, long duration) {
            this.article_id = article_id;
            this.duration = duration;
        }
    }

    /**
     * Holds a click event. The constructor accepts any int for type; nothing here checks it
     * against the two constants.
     */
    public static class ArticleClickBean extends BaseDataBean {

        /**
         * 关联行程
         */
        public static final int EVENT_TYPE_ROUTE = 1;
        /**
         * 关联设计师
         */
        public static final int EVENT_TYPE_DESIGNER = 2;

        public String article_id;
        public int type;
        public String target_id;

        public ArticleClickBean() {

        }

        public ArticleClickBean(String article_id, int type, String target_id) {
            this.article_id = article_id;
            this.type = type;
            this.target_id = target_id;
        }
    }

    public static class ArticleOrderBean extends BaseDataBean {
        public String article_id;

        public ArticleOrderBean() {
        }

        public ArticleOrderBean(String article_id) {
            this.article_id = article_id;
        }
    }

    public List<ArticleViewBean> article_view;
    public List<ArticleClickBean> article_click;
    public List<ArticleOrderBean> article_order;

    public StatisticsBean() {
        article_view = new ArrayList<>();
        article_click = new ArrayList<>();
        article_order = new ArrayList<>();
    }

    //view只保留最新的一条事件
    public void addViewEvent(ArticleViewBean articleViewBean) {
        // Clearing first keeps at most one view event. Calling this with A and then B leaves only
        // B.
        article_view.clear();
        article_view.add(articleViewBean);
    }

    public void addClickEvent(ArticleClickBean articleClickBean) {
        // Appends without checking for duplicates or null. The same bean added twice appears
        // twice.
        article_click.add(articleClickBean);
    }

    public void addOrderEvent(ArticleOrderBean articleOrderBean) {
        // Appends like addClickEvent, so order events pile up until clear runs.
        article_order.add(articleOrderBean);
    }

    public void clear() {
        // Empties the existing lists rather than creating new ones, so anyone holding a reference
        // to a list sees it emptied.
        article_view.clear();
        article_click.clear();
        article_order.clear();
    }

    /**
     * Each constructor fills a different subset of fields and leaves the rest at defaults. For
     * example, the three-argument form leaves eventType and duration at 0 and targetId null.
     */
    public static class CommonEventBean extends BaseDataBean {

        //事件类型
        public int eventType;

        //事件目标的ID
        public String targetId;

        public int type;
        public String contentId;
        /**
         * An int here, while ArticleViewBean.duration is a long.
         */
        public int duration;
        public boolean needUpload;

        public CommonEventBean() {

        }

        /**
         * 自定义事件数据的构造
         *
         * @param type          事件类型
         * @param needUpload    是否需要上传
         * @param contentId     内容id
         */
        public CommonEventBean(int type, boolean needUpload, String contentId) {
            this.type = type;
            this.needUpload = needUpload;
            this.contentId = contentId;
        }

        /**
         * 自定义事件数据的构造
         *
         * @param type          事件类型
         * @param duration      持续的时间
         * @param needUpload    是否需要上传
         * @param contentId     内容id
         */
        public CommonEventBean(int type, int duration, boolean needUpload, String contentId) {
            this.type = type;
            this.duration = duration;
            this.needUpload = needUpload;
            this.contentId = contentId;
        }

        /**
         * 自定义事件数据的构造
         *
         * @param type          事件类型
         * @param eventType     事件类型标记
         * @param needUpload    是否需要上传
         * @param contentId     内容id
         * @param targetId      事件目标id
         */
        public CommonEventBean(int type, int eventType, boolean needUpload, String contentId, String targetId) {
            this.type = type;
            this.eventType = eventType;
            this.needUpload = needUpload;
            this.contentId = contentId;
            this.targetId = targetId;
        }
    }
}
