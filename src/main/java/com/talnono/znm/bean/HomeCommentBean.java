/*
 * Response whose data is a list of home-page appraisal entries, reusing
 * HomeDataBean.RecommendedAppraisesBean.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class HomeCommentBean extends BaseProtocolBean {

    public ArrayList<HomeDataBean.RecommendedAppraisesBean> data;

}
