/*
 * Response whose data is a plain list of reason strings.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 举报原因
 */
public class ReportReasonBean extends BaseProtocolBean {
    public List<String> data;
}
