/*
 * Carries the summary of comments a designer received in one object. It holds the average
 * efficiency, route and service scores, the average star count, the good-comment rate and the
 * total count, all as strings, plus a list of tags with how often each was given.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseContentBean;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.List;

/**
 * 设计师收到的评论概要信息
 */
public class DesignerReceiveSummaryBean extends BaseProtocolBean {

    public ReceiveSummaryInfoBean data;

    public static class ReceiveSummaryInfoBean extends BaseContentBean {

        public String average_efficiency_score;//平均效率
        public String average_route_score;//平均路线
        public String average_service_score;//平均服务
        public String average_appraise_star_num;//平均评价星星个数
        public String good_appraise_rate;//好评率
        public String total_appraise_count;//评价总数

        public List<TagInfoBean> tags;

        /**
         * TagInfoBean sits inside ReceiveSummaryInfoBean, so outside code must name it
         * DesignerReceiveSummaryBean.ReceiveSummaryInfoBean.TagInfoBean.
         */
        public static class TagInfoBean extends BaseDataBean {
            public String tag;//标签
            public String times;//标签标记次数

        }

    }
}
