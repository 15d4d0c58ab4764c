/*
 * Serializable holder for one customization option; the three-argument constructor leaves content
 * null.
 */
package com.talnono.znm.bean;

import java.io.Serializable;

/**
 * 定制选项（出游类型、服务内容）：编号、图标、标题、说明
 */
public class CustomizeTitleBean implements Serializable {

    public int id;
    public int icon;
    public String title;
    public String content;

    public CustomizeTitleBean(int id, int icon, String title) {
        this(id, icon, title, null);
    }

    public CustomizeTitleBean(int id, int icon, String title, String content) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.content = content;
    }
}
