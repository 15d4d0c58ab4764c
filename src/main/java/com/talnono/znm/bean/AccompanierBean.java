/*
 * Response holding a list of companions, each with a relation id, a name, an account and an
 * integer registration flag.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * 我的同行人
 */
public class AccompanierBean extends BaseProtocolBean {

    public ArrayList<AccompanierItemBean> data;

    public static class AccompanierItemBean extends BaseDataBean {
        public int realtion_id;
        public String name;
        //账号
        public String account;
        //是否注册
        public int is_register;
    }

}
