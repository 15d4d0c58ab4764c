/*
 * Holds fuzzy-search results as a list of entries that carry only a name.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * @Description 模糊搜索
 */
public class FuzzySearchBean extends BaseProtocolBean {

    public List<ResultBean> data;

    public static class ResultBean {
        public String name;
    }
}
