/*
 * Response that keeps recommended articles in a CopyOnWriteArrayList, whose iterators read a
 * snapshot and tolerate concurrent modification.
 */
package com.talnono.znm.bean;

import java.util.concurrent.CopyOnWriteArrayList;

public class HomeRecommendBean extends BaseProtocolBean {
    public CopyOnWriteArrayList<HomeDataBean.RecommendedArticlesBean> data;
}
