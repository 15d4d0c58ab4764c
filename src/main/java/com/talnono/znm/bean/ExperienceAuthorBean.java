/*
 * Holds one author's id, icon, nickname, signature and share page, all as strings, inside a
 * protocol response's data field.
 */
package com.talnono.znm.bean;

/**
 * @Description 行程见闻作者
 */
public class ExperienceAuthorBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean {
        public String user_id;
        public String user_icon;
        public String user_nickname;
        public String user_sign;
        public String share_page;
    }
}
