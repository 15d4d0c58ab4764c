package com.talnono.znm.bean;

import com.google.gson.annotations.SerializedName;

public class NewUserBean extends BaseProtocolBean {

    /**
     * data	OBJ	返回的数据
     id	Aut	活动id
     user_id	Int	用户id
     status	Int	用户状态 0-等待 1-成功 2-拒绝 3-禁止
     is_active	BOLEN	是否激活
     is_target_user	BOLEN	是否目标用户
     data	OBJ	补充数据
     create_time	INT	创建时间
     update_time	INT	更新时间
     */
    public NewUserItemBean data;
    public static class NewUserItemBean extends BaseDataBean {

        /**
         * Typed as Object because the id arrives in a form the client does not fix; convert it
         * before comparing.
         */
        public Object id;
        public String activity_id;
        public int user_id;
        public int status;
        public boolean is_active;
        public boolean is_target_user;
        /**
         * The JSON key "data" is mapped to dataX so it does not clash in name with the outer data
         * field.
         */
        @SerializedName("data")
        public Object dataX;
        /**
         * Object-typed, so the value type follows whatever the JSON holds; convert it before doing
         * time arithmetic.
         */
        public Object create_time;
        public Object update_time;
        /** "1" when the user has placed an order before (answer of userapi/hasOrder). */
        public String has_order;
    }

}
