package com.talnono.znm.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for a downloaded route book; every payload field sits under data.
 */
public class DownloadRouteBean extends BaseProtocolBean {
    public DownloadRouteInfoBean data;

    /**
     * 下载路书 信息
     */
    public static class DownloadRouteInfoBean extends BaseBean {
        public String user_id; //	用户ID
        public String user_icon;    //	用户头像
        /**
         * The field name is spelled uesr_route_type, and it has to keep that spelling to match the
         * key it is read from.
         */
        public String uesr_route_type;    //	1 我设计的路书 0 他人设计的路书
        public String user_name; // 用户名称
        public String user_sign;    //	用户签名
        public String show_price; //	显示价格
        public String price_offset_text;    //	尾款说明
        public String order_id; //	订单ID
        public String route_hash; //	路书HASH
        public String button_text;  //	按钮文字
        public ArrayList<ReserveCertificateBean.ItemCertificateBean> proof_list;   //	凭证列表
        public ArrayList<TipsBean.TipsItemBean> tips_list;  //	贴士列表
        public String call_number;  //	电话号
        public String can_buy;
        public String can_call;
        public String price_offset; //	尾款价格
        /**
         * Despite the comment, this list holds place records (DownloadRoutePlaceBean), not country
         * records.
         */
        public ArrayList<DownloadRoutePlaceBean> place_list; //	国家列表
        public ArrayList<DownloadRouteCountry> country;
        /**
         * Kept as a String, so compare it against "1", "2" or "3", not against numbers.
         */
        public String booking_way;  //	咨询方式 1 订单 2 微信 3电话
        public String share_url;    //	分享链接
        /**
         * Here 2 means "not praised", not 0. A check against "0" would never match.
         */
        public String is_praise;    //	是否赞 1 是, 2 否
        public String route_desc;   //	路书描述
        public ArrayList<DownloadRouteTools> tools; // 常用工具列表
        public ArrayList<DownloadRouteFeature> route_feature;
        public ArrayList<DownloadRouteDaysInfo> days;
        public String route_icon;   //	路书图标
        public String service_price;    //	服务价格
        public ArrayList<String> img_list;  //	图片列表
        public String praise_num;   //	赞数量
        public String price_detail; //	价格详情
        public String route_price;  //	路书价格
        public DownloadRouteService service;
        public ArrayList<PointBean.PointItemBean> point_list;
        public String route_title;  //	下载路书名称
        public String start_date;   //	开始日期
        public String route_id; //	路书ID
    }

    /**
     * 下载路书 超省钱的国家地址
     */
    public static class DownloadRoutePlaceBean extends BaseBean implements Serializable {
        public String id;  //地区 id
        public String parent_id; //	父节点
        public String type; //	类型
        public String place_name_cn; // 名称
        public String place_name_en; //	英文名称
        /**
         * Longitude and latitude come as strings. Parse them before any map use; an empty value
         * will not parse.
         */
        public String longitude;//	经度
        public String latitude; //	纬度
        public String place_img; //	目的地图片
        public String place_desc; //	目的地简介
        public String place_name_alias; //	别名
        public String weight; //	权重
        public String place_name_letter; //	名字字母
        public String user_id; //	用户ID
        public String create_time; //	建立时间
        public String level; //	等级
        public String country_name; //	国家名称
        public String country_id; //国家ID
        public String is_hot; //	是否热门
        public String status; //	状态
        public String money_min; //	最小人均消费
        public String money_max; //	最大人均消费
    }

    /**
     * 下载路书 路书特色
     */
    public static class DownloadRouteFeature extends BaseDataBean {
        public String point_id; //	景点ID
        public String title;
        public String image;
        public String content;
    }

    /**
     * 下载路书 国家信息
     */
    public static class DownloadRouteCountry extends BaseDataBean {
        public String country_name; //	国家名称
        /**
         * The field is spelled citys, matching its key. It may be null when no cities are
         * returned.
         */
        public List<DownloadRouteCitys> citys;

        /**
         * 下载路书 城市列表
         */
        public static class DownloadRouteCitys extends BaseBean {
            /**
             * place_id and country_id are ints, unlike the String ids elsewhere, so a missing
             * value reads as 0.
             */
            public int place_id; //	目的地ID
            public String place_name; //	目的地中文名称
            public String place_name_en; //	目的地拼音
            public String place_img; //	目的地图片
            public String lng; //	经度
            public String lat; //	纬度
            public int country_id;
            public String country_name;
            public int is_foreign;
        }
    }

    /**
     * 下载路书 路书 里面的几天信息
     */
    public static class DownloadRouteDaysInfo extends BaseDataBean {
        public String title;
        public String day_desc; //	描述
        /**
         * day_index is the server's string index. index is a separate int with no link to
         * day_index in this class.
         */
        public String day_index; //	索引
        public String day_date;   //	日期
        public String text;
        public String day_img; //	天数图片
        public int index;
        public ArrayList<DownloadRouteDaliyInfo> daliy;

        /**
         * 下载路书  每日的路书计划
         */
        public static class DownloadRouteDaliyInfo extends BaseBean {
            public String traffic_phone;  //	当天某个 交通信息
            public String title; // 公里3  对应的标题
            public String daliy_note;   //	备注
            public String start_point_id; //	起始景点ID
            public String icon;     //	标识路书 目的地图片
            public String target_point_id; //	目标景点ID
            public String traffic_mobile; //	车型号
            public String daliy_type; //	类型
            public String arrive_time_text; //	到达时间文本
            /**
             * Per its comment, this is a stay duration only when traffic_type is 2.
             */
            public String daliy_time;  // traffic_type ==2 停留时间
            public String end_icon; //	点结束图标
            public String start_time_text; //	交通信息
            public String day_index; //	当天索引
            public String is_foreign; //	是否海外
            public String url;   //	跳转页面
            public String start_lng; //	起始经度
            public String start_city_en; //	开始城市英文
            public String start_icon; //	起点开始图标
            public String start_city;  // 自由活动 对应的 开始城市
            public String number_flight; //	航班号
            public String target_lat;  //	目标纬度
            public String target_city_en; //	目标城市英文
            /**
             * Type codes include 1 to 5 and 7. Code 6 does not appear in the list.
             */
            public String traffic_type;  //	交通类型 1交通信息 2 自由活动 3数据交通 4 当地导览 5.当地交通  7.无当地交通
            public String target_city; //	目标城市
            public String traffic_icon;
            public String target_lng;  // 目标 经度
            public String start_lat; // 开始的纬度
            public String arrive_time; //	到达时间
            public String daliy_id; //	天数id
            public String city_text; //	景点名称
            public String word_url;
            public String start_time; //	开始时间
        }
    }

    /**
     * 下载路书  服务类容
     */
    public static class DownloadRouteService extends BaseDataBean {
        public String day_index;  //	第几天
        public String day_desc;   //	天数描述
        public String text;   //	城市
        public ArrayList<ServiceDaliy> daliy;

        public static class ServiceDaliy extends BaseDataBean {
            public String type_text; //	类型名称
            public String title; //	标题
            public String icon; //	图标链接
            /**
             * "0" means a destination, and anything greater than 0 means a scenic point. The value
             * is a String, so compare it after parsing.
             */
            public String point_id; //	景点ID 如果是0 , 表示目的地  大于0 表示景点信息
            /**
             * Declared as Object, so its runtime type depends on the parser. Check the type before
             * casting.
             */
            public Object note; //	备注
        }
    }

    /**
     * 下载路书  常用 路书
     */
    public static class DownloadRouteTools extends BaseBean {
        /**
         * Only values from 1 to 5 map to a number icon. Any other value needs a fallback.
         */
        public String num; //	num大于等于1小于等于5时需要用以下图标表示对应的number
        public String icon; //	图标
        public ArrayList<DownloadRouteToolsItemList> list;
        public String name; //	名称

        public static class DownloadRouteToolsItemList extends BaseBean {
            public String title; //	"title": "搭乘5号线，抵达【巴亚希德广场】", //标题
            public String daliy_note; //	daliy_note     备注
            /**
             * "1" is a scenic-point POI and "0" is not.
             */
            public String point_type; //	1  景点POI   0  非景点POI
            public String daliy_type; //	达力类型
            public String point_id; //	景点ID
            public String lat; //	纬度
            public String city_text; //	城市文本
            /**
             * "1" means overseas and "0" means domestic.
             */
            public String is_foreign; //	是否海外  1 海外 0 国内
            public String title_en; //	英文名称
            public String lng; //	经度
            public String daliy_time; //	每日时间
            public String daliy_id; //	daliy_id 1 天数ID
            public String type_text; //	类型名称  "type_text": "陆上交通", //类型
            public String day_index; //	当天的天数索引
            public String icon; //	图标
        }
    }
}
