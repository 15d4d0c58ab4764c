/*
 * Response whose data is a list of designer cards, reusing HomeDataBean.RecommendedDesignersBean.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class HomeDesignerBean extends BaseProtocolBean {

    public ArrayList<HomeDataBean.RecommendedDesignersBean> data;

}
