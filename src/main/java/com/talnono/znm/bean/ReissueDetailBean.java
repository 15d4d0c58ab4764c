/*
 * Response for a price-difference detail: price, status, title and a back_to string, plus a list
 * of log entries typed with LogView2's item class.
 */
package com.talnono.znm.bean;

import com.talnono.znm.view.LogView2;

import java.util.List;

/**
 * 补差价详情
 */
public class ReissueDetailBean extends BaseProtocolBean {

    public ReissueDetailDataBean data;

    public static class ReissueDetailDataBean extends BaseDataBean {

        public String price;
        public String status;
        public String back_to;
        public String title;
        public List<LogView2.ItemData> logs;
    }
}
