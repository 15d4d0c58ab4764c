/*
 * An immutable pair of a label and a title; BaseHorizontalScrollView builds one day tab from each
 * pair.
 */
package com.talnono.znm.route.overlay.route_bean;

/**
 * 行程概览的一天：序号文字（如 D1）和标题
 */
public class OverviewItem {

    private String indexText;
    private String title;

    public OverviewItem(String indexText, String title) {
        this.indexText = indexText;
        this.title = title;
    }

    public String getIndexText() {
        return indexText;
    }

    public String getTitle() {
        return title;
    }
}
