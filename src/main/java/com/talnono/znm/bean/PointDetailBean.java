package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The response wrapper. The point's details are in data.
 */
public class PointDetailBean extends BaseProtocolBean {

    public PointDetailInfoBean data;

    /**
     * Serializable, so it can be passed through an Intent or Bundle. Every value is kept as the
     * string the server sends, so coordinates and counts need parsing before use.
     */
    public static class PointDetailInfoBean extends BaseDataBean implements Serializable{

        public String name_cn; // "名称（中文）",
        public String name_en; // "名称（英文）",
        public String point_desc; // "点介绍",
        public String point_type; // "点类型",
        public String type_text; // "点类型",
        public String phone; // "商家电话",
        public String point_way; // "到达方式",
        public String lat; // "纬度",
        public String lng; // "经度",
        public String show_price; // "0平均消费
        public ArrayList<String> imgs;

        public String per_cost; // "0总售价",
        public String open_time; // "点开放时间",
        public String stipulate; // "预约规定",
        public String url; // "推广链接",
        public String address; // "地址",
        public String facilities; // "设施",
        public String characteristic; // "特色",
        public String tips; // "小贴士",
        public String best_season; // "最佳季节",
        public String price; // "费用",
        /**
         * "CN" means domestic and "T" means any other region.
         */
        public String is_foreign; // "地区 CN国内 T其它",
        public String location_country; // "商家国家",
        public String suggest_time; // "建议游玩时长",
        public String praise_num; // "点赞数",
        public String is_praise; // "是否已点赞",
        public String city_text; // "城市"
        public String start_city_cn; // "起点城市"
        public String start_city_en; // "起点城市"
        public String start_lat; // "起点纬度",
        public String start_lng; // "起点经度",
        public String point_content; // "轮廓内容",
        public PointBean.AuthorBean modifyInfo;//用户信息
        public PointBean.AuthorBean authorInfo;//作者信息
        public String share_url;//分享地址


    }

}
