/*
 * Response listing companions. Each item holds ids, a name, an account, a registration flag, a
 * relation id, a status and an icon, all as strings.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * 同行人列表
 */
public class CompanionBean extends BaseProtocolBean{

    public ArrayList<CompanionItemBean> data;



    public static class CompanionItemBean extends BaseDataBean{

        /**
         * Sets status to "0" and leaves realtion_id and user_icon null; status is the only field
         * given a default value.
         */
        public CompanionItemBean(String together_id, String name, String account , String is_register){
            this.together_id = together_id;
            this.name = name;
            this.account = account;
            this.is_register = is_register;
            status = "0";
        }

        /**
         * Same as the four-argument form but also sets user_icon; realtion_id still stays null.
         */
        public CompanionItemBean(String together_id, String name, String account , String is_register, String user_icon){
            this.together_id = together_id;
            this.name = name;
            this.account = account;
            this.is_register = is_register;
            status = "0";
            this.user_icon = user_icon;
        }

        public String together_id;
        public String name;
        public String account;
        public String is_register;

        /**
         * Neither constructor sets this field, so it is only filled from outside.
         */
        public String realtion_id;
        public String status;

        public String user_icon;
        
    }
}
