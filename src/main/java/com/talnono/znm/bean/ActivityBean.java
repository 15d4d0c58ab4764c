package com.talnono.znm.bean;

/**
 * 说明：活动信息
 */

public class ActivityBean extends BaseProtocolBean {

    public DataBean data; //活动信息详情

    public static class DataBean extends BaseDataBean{

        public String activity_id; //活动id
        public String activity_name; //活动名称
        public String activity_type; //活动类别 平台活动=1 渠道活动=2
        public String activity_key; //活动唯一标示 顾客端的唯一主标志
        public String start_time; //上架时间
        public String end_time; //下架时间
        public String create_time; //创建时间
        public String update_time; //更改时间
        public String status; //活动状态 正常=1，下架=2
        public String desc; //下架描述
        public String visit_times; //访问次数
        /**
         * A review state separate from status. Only 0 and 1 allow uploading changes.
         */
        public String stats; //0.待审核1.待上传 2.驳回 3.进行中4.活动下架；状态为0和1时可上传修改；
        public String target_user; //针对群体 针对有效新用户=1
        public String activity_class; //活动分类 新用户激活码激活=1，其他=0
        /**
         * This nested data is a DataItemBean inside the activity, not the outer response data.
         */
        public DataItemBean data; //序列化字符串

    }


    public static class DataItemBean {

        public String alert_img; //弹窗图片
        public String home_img; //首页图片
        public String flag_img; //角标地址
        public String rule; //邀请下载活动规则
        public String home_img_has_rule; //邀请下载活动图片(加规则)
        public String activity_url; //渠道活动url

    }


}
