/*
 * Response whose data is a list of route cards, reusing HomeDataBean.RecommendedRoutesBean.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class HomeScheduleBean extends BaseProtocolBean {

    public ArrayList<HomeDataBean.RecommendedRoutesBean> data;

}
