/*
 * Response envelope whose data is a plain list of strings.
 */
package com.talnono.znm.rongyun.bean;

import com.talnono.znm.bean.BaseProtocolBean;

import java.util.List;

/**
 * 用户常用语
 *
 */
public class CommonWordsBean extends BaseProtocolBean {
    public List<String> data;
}
