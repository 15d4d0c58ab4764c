/*
 * Response whose data is a list of designer groups, reusing HomeDataBean's nested group type.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 推荐设计师返回bean
 */
public class RecommendDesignerListBean extends BaseProtocolBean {
    public List<HomeDataBean.RecommendedDesignerGroupBean> data;
}
