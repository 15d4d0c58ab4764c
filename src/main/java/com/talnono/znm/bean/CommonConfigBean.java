/*
 * Response whose data is a single configuration value returned as a string.
 */
package com.talnono.znm.bean;

/**
 * 获取常规配置项
 */

public class CommonConfigBean extends BaseProtocolBean {

    public String data; //需要获取的配置项

}
