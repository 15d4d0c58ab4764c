/*
 * Response listing articles, each with an id, a title and a description. The item type is a
 * non-static inner class.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * 签证知识
 */
public class ArticleListBean extends BaseProtocolBean {
    public ArrayList<ArticleListItemBean> data;

    public class ArticleListItemBean extends BaseDataBean{
        public String id;
        public String title;
        public String desc;
    }
}
