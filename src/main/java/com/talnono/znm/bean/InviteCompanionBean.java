package com.talnono.znm.bean;

public class InviteCompanionBean extends BaseProtocolBean {

    /**
     * data	OBJ	返回的数据
     invite_img	STR	邀请同行人图片
     invite_desc	STR	邀请同行人分享描述
     invite_title	STR	邀请同行人分享标题
     */

    public InviteCompanionItemBean data;

    public static class InviteCompanionItemBean extends BaseDataBean {

        public String invite_img;
        public String invite_desc;
        public String invite_title;
        /**
         * Not listed in the field table; null when the server leaves it out.
         */
        public String invite_url;

    }
}
