/*
 * Response model for designer reviews. Its data is a list of review items, each with reviewer
 * details, a star rating, text, images, follow-up text and a list of replies. Each item also has
 * local flags and a saved draft for the view to use.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * 设计师点评详情Bean
 */
public class CommentBean extends BaseProtocolBean {

    public ArrayList<CommentItemBean> data;

    public static class CommentItemBean extends BaseDataBean {
        public String appraise_id; //点评ID
        public String route_name; //线路标题
        public String route_id; //线路ID
        public String u_head_pic; //游客头像
        public String uname; //游客姓名
        public String star_num; //评分星级
        public String time; //点评时间
        public String content; //点评内容
        public ArrayList<String> images; //点评图片

        public String re_content; //追评内容
        /**
         * Starts as an empty list, so replies can be appended or iterated without a null check
         * unless something later assigns null.
         */
        public ArrayList<RepliesBean> replies = new ArrayList<>(); //回复列表
        //--以下属性为组装而成,不是接口返回值
        public boolean isExpandReply = false;//是否展开查看回复内容
        public boolean isExpandUserAppend = false;//是否展开查看用户追评内容
        public boolean isExpandUserComment = false;//是否展开点评内容
        public String comment_save_content;//本地保存的评论内容

    }

    public static class RepliesBean extends BaseDataBean{
        public RepliesBean(){
        }
        /**
         * Builds a reply holding only content, which leaves time null.
         */
        public RepliesBean(String content){
            this.content = content;
        }
        public String content;
        public String time;
    }

}
