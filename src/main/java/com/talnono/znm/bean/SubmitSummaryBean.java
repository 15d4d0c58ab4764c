/*
 * Holds the result of a summary submit as one StudioDetailBean.SummaryBean.
 */
package com.talnono.znm.bean;

/**
 * 提交工作室简介返回
 */

public class SubmitSummaryBean extends BaseProtocolBean {

    public StudioDetailBean.SummaryBean data;
}
