/*
 * Base for list entries that carry an item type code, fixed at construction and read through
 * getItemType.
 */
package com.talnono.znm.bean;

/**
 * 说明：item基类
 */

public class BaseContentBean extends BaseDataBean{

    protected int itemType; //对应类型：标题/内容/按钮;  0x0100/0x0200/0x0400


    public int getItemType() {
        return itemType;
    }

    public BaseContentBean(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Without an argument the type is 0x0100, the title code.
     */
    public BaseContentBean() {
        this.itemType = 0x0100;
    }

}
