package com.talnono.znm.baseclass;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：我的cxps详情
 */

public class RouteBean extends BaseProtocolBean {

    /**
     * Response payload; each nested bean mirrors one object in the route detail body.
     */
    public RouteItemBean data;

    /**
     * Flag ints use 0/1 as noted per field. Counts like praise_num and prices arrive as strings
     * and must be parsed before any arithmetic.
     */
    public static class RouteItemBean {
        public String route_id; //线路id
        public String route_title; //线路名称
        public String route_desc; //线路描述
        public String route_icon; //封面
        public String route_hash; //哈希
        public String share_url; //分享url
        public String route_price; //线路售价
        public String price_detail; //cxps详情
        public String start_date; //出游时间

        public int service_price; //向导价
        public String praise_num; //点赞数
        public int is_praise; //是否已赞
        public String user_id; //创建者id
        public String user_name; //创建者
        public String user_sign; //技能标签
        public String user_icon; //头像

        public String call_number; //客服电话
        public int can_call; //是否可以拨打电话 0-不能 1-能 缺省0
        public String button_text; //预约导游按钮文本
        public int can_buy; //是否可购买 0-不可以，1-可以 缺省0
        public int show_price; //是否显示说明价格 0-不显示 1 显示
        public int price_offset; //可抵扣价格 缺省0
        public String price_offset_text; //价格抵扣说明

        /**
         * Service group reuses the day shape (day_index, day_desc, text, daliy) but has its own
         * item type.
         */
        public ServiceBean service;
        public ArrayList<RouteFeatureBean> route_feature; //cxps特色
        public ArrayList<DaysBean> days; //天信息
        public ArrayList<CountryBean> country; //国家/城市信息
        public ArrayList<ToolsBean> tools; //出行攻略集合
    }

    /**
     * 天信息
     */
    public static class DaysBean extends BaseDataBean {

        /**
         * index is a type marker, not a position: is_arrive_desc and is_depart_desc mark reminder
         * rows. The position is day_index, a string here but an int in DaliyBean.
         */
        public String index; //类型  is_arrive_desc 到达提醒， is_depart_desc 离境提醒
        public String day_index; //天索引
        public String day_date; //天日期
        public String day_desc; //天描述
        public String day_img; //天照片
        public String title; //位置/地点
        public String text; //描述
        /**
         * Field names match payload keys, so keep the "daliy" spelling when renaming.
         */
        public List<DaliyBean> daliy; //活动

        /**
         * Not the same class as ServiceBean.DaliyBean; qualify with the outer class where both are
         * imported.
         */
        public static class DaliyBean extends BaseDataBean {
            public String daliy_id; //行程安排id

            public String point_id; //行程点id
            /**
             * 999 marks a note row, not a place, so lat/lng may carry nothing usable.
             */
            public int point_type; //行程点类型 1-城市 2-酒店 3-景点 4-餐馆 999-备注
            public String title; //行程点名称
            public String city_text; //城市
            public String icon; //图标
            public String type_text; //行程点类型文本

            public String title_en; //行程点英文名称
            public String lat; //纬度
            public String lng; //经度
            public String daliy_type; //行程安排类型 line-交通 play-游玩 stay-住宿  food-餐
            public int day_index; //天索引
            public String daliy_time; //执行时间 8:00
            public String daliy_note; //备注
            public int is_foreign; //是否境外 1-境外 0-境内
        }

    }

    /**
     * cxps特色
     */
    public static class RouteFeatureBean extends BaseDataBean implements Serializable{

        public String point_id; //行程点id
        public String title; //标题
        public String content; //描述
        public String image; //照片

    }

    /**
     * 国家城市信息
     */
    public static class CountryBean extends BaseDataBean {

        public String country_name; //国家名称
        public List<CitysBean> citys; //相关城市

        public static class CitysBean {
            public int place_id; //城市id
            public String place_img; //图片
            public String place_name; //城市名
            public String place_name_en; //城市英文名称
            public String lat; //纬度
            public String lng; //经度
            public int country_id; //所属国家id
            public String country_name; //所属国家名称
            public int is_foreign; //是否国外 1-国外 0-国内
        }

    }

    /**
     * 向导服务组
     */
    public static class ServiceBean extends BaseDataBean{

        public String day_index; //天索引
        public String day_desc; //天描述
        public String text; //描述 include_service 描述全程含服务项
        public List<DaliyBean> daliy; //服务项

        public static class DaliyBean extends BaseDataBean {

            public String point_id; //服务id
            public String title; //服务项名称
            public String type_text; //服务类型描述
            public String icon; //服务类型图标
            /**
             * Holds either a single string or a string array, so check the runtime type before
             * casting.
             */
            public Object note; //备注 字符串、字符串数组

        }
    }

    /**
     * 出行攻略
     */
    public static class ToolsBean extends BaseDataBean {

        public String name; //国家名称
        public String icon; //国家图标
        public int num; //该国家下相关攻略数量
        public List<ListBean> list; //文章列表

        /**
         * Same fields as DaysBean.DaliyBean but a separate type; a change to one is not reflected
         * in the other.
         */
        public static class ListBean extends BaseDataBean {

            public String daliy_id; //行程安排id
            public String point_id; //行程点id
            public int point_type; //行程点类型 1-城市 2-酒店 3-景点 4-餐馆 999-备注
            public String title; //行程点名称
            public String city_text; //城市
            public String icon; //图标
            public String type_text; //行程点类型文本
            public String title_en; //行程点英文名称
            public String lat; //纬度
            public String lng; //经度
            public String daliy_type; //行程安排类型 line-交通 play-游玩 stay-住宿  food-餐
            public int day_index; //天索引
            public String daliy_time; //执行时间 8:00
            public String daliy_note; //备注
            public int is_foreign; //是否境外 1-境外 0-境内

        }
    }

}
