/*
 * Holds a title and a content string, both null until assigned.
 */
package com.talnono.znm.bean;

public class SimpleTitileAndContentBean extends BaseDataBean {
    public String title;
    public String content;
}
