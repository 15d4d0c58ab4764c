/*
 * Response whose data is a list of designer entries. Each entry combines a title, a description,
 * an image and a button with a type code, city, sex, grade and score, service flags, and a list of
 * skill tags.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * 首页-设计师板块Bean
 */
public class DesignerBean extends BaseProtocolBean {

    public ArrayList<Designerall> data;

    public static class Designerall extends BaseDataBean {
        /**
         * The only primitive field, so it is 0 rather than null on a new instance.
         */
        public int data_id;
        public String title; //题目
        public String desc; //描述
        public String img;
        public String button;//按钮
        public String type; //1激活 2完善 3填写简历 4补交资料 5立即申请 6充值
        public String city;
        public String user_sex; //1是女，2是男
        public String designer_type;
        public String grade_text;
        public String grade;
        public String score_total;
        public String can_doortodoor;
        public String can_phone_service;
        public String can_route_service;

        /**
         * Null until set; unlike the replies in CommentBean, it has no empty default.
         */
        public ArrayList<String> skilled; //擅长标签

    }

}
