/*
 * Response whose data is one plain string with no nested structure.
 */
package com.talnono.znm.bean;

/**
 * 推送定制行程需求响应Bean
 */

public class CustomRequireResponseBean extends BaseProtocolBean {

    public String data;
}
