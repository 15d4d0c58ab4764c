/*
 * Carries the list of comments a designer received. Each entry holds the comment and user IDs, the
 * user's name and avatar, three separate scores and a star count, and route details including a
 * URL. It also holds the content, time, replies with the reply content, lists of tags and images,
 * and a nested summary of the designer.
 */
package com.talnono.designer_app.designer_bean;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.List;

/**
 * 设计师收到的评论列表
 */
public class DesignerReceiveCommentListBean extends BaseProtocolBean {

    public List<ReceiveCommentListInfoBean> data;

    public static class ReceiveCommentListInfoBean extends BaseDataBean {
       public String appraise_id;//评价ID
        public String user_id;//用户ID
        public String uname;//用户昵称
        public String efficiency_score;//效率得分
        public String route_score;//路线得分
        public String service_score;//服务得分
        /**
         * star_num is an int here and reads 0 if never set, while the three scores are strings.
         */
        public int star_num;//评价星星数
        public String route_id;//路线id
        public String route_hash;//路线hash
        public String route_url;//路线详情页网址
        public String route_name;//路线名称
        public String route_icon;//路线icon
        public String u_head_pic;//用户头像
        public String content;//评价内容
        public String time;//评价时间
        public String replies;//回复
        public String re_content;//回复内容
        public List<String> tags;//标签
        public List<String> images;//图片
        public DesignerBean designer;
        /**
         * DesignerBean extends BaseBean rather than BaseDataBean, unlike the entry bean that holds
         * it.
         */
        public static class DesignerBean extends BaseBean {
            public String designer_id;//设计师id
            public String realname;//设计师姓名
            public String designer_icon;//设计师头像
            public String designer_type;//设计师类型
        }

    }
}
