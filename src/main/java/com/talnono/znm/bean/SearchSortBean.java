/*
 * Plain holder pairing a history entry's text with its order index.
 */
package com.talnono.znm.bean;

/**
 * 搜索历史：序号越大越新
 */
public class SearchSortBean {

    public int index;
    public String content;

    public SearchSortBean(int index, String content) {
        this.index = index;
        this.content = content;
    }
}
