/*
 * Describes a studio list response as a list of HomeDataBean.RecommendedStudioBean entries.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class StudioListBean extends BaseProtocolBean {

    public ArrayList<HomeDataBean.RecommendedStudioBean> data;
}
