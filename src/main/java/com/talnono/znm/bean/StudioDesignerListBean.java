/*
 * Describes a studio designer list response. Each item holds a user's name, icons, brief, rating,
 * review count and lowest price, all as Strings.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class StudioDesignerListBean extends BaseProtocolBean {

    public ArrayList<StudioDesignerItemBean> data;

    public static class StudioDesignerItemBean extends BaseDataBean {

        public String user_id;
        public String uname;
        public String user_icon;        //	user头像
        public String level_icon;       //	用户等级icon
        public String level_name;       //	用户等级Name
        public String brief;
        public String star_num;        //星级评分
        public String appraise_num;
        /**
         * A String, so any price comparison or sort needs parsing first; as text, "100" sorts
         * before "99".
         */
        public String service_price; 		//最低价格
    }
}
