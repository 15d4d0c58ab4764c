/*
 * Carries a customization flow's state as one mutable object: chosen destinations, requirements,
 * dates, designer or studio, service level, route package and search data. The two customization
 * kinds are private ints reached only through their getters and setters; everything else is a
 * public field. DestinationItemBean is the row type of the data list, and RequirementBean holds
 * the form input. getRouteCustomType turns a flag word into one of the ROUTE_CUSTOM_TYPE values.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取定制，包含定制要求、AI的建议、购物车、下单四个功能所需信息的类
 *
 */
public class DestinationBean extends BaseProtocolBean {

    //定制的方式,默认是 CUSTOMIZE_NORMAL(无结果)
    public static final int CUSTOMIZE_NORMAL = 0;
    //选择的是旅拍设计师
    public static final int CUSTOMIZE_DESIGNER = 1;
    //选择的是旅拍品牌
    public static final int CUSTOMIZE_BRAND = 2;
    //选择的是标准产品
    public static final int CUSTOMIZE_ROUTE = 3;

    //是否选择标准产品选项，因为有可能在产品详情页选择了，但是没有添加到购物车，这样就需防止可能存在的bug
    public boolean isInitCustomType = false;
    //暂存产品的定制类型
    private int customizeType;

    //自由行
    public static final int ITEM_CUSTOMIZE_FREE_WALKER = 1;
    //打包班车
    public static final int ITEM_CUSTOMIZE_PACK_BUS = 2;
    //我要邀约
    public static final int ITEM_CUSTOMIZE_INVITING = 3;
    //标准产品的provider
    private int item_customizeType;

    /**
     * FREE and GROUP are the only results of getRouteCustomType; NONE is never returned by it.
     */
    public static final int ROUTE_CUSTOM_TYPE_NONE = 0; //未选择
    public static final int ROUTE_CUSTOM_TYPE_FREE = 1; //自由行 -> 待定制
    public static final int ROUTE_CUSTOM_TYPE_GROUP = 2; //打包班车 -> 待拼团

    //从设计师首页进入的定制要求等
    public DesignerHomeBean.DesignerHomeItemBean designerBean;
    public RequirementBean requirementBean;

    //选择的 serviceLevel
    public ServiceLevelBean.ServiceLevelItemBean serviceLevelList;

    public StudioDetailBean.SummaryBean summary;

    /**
     * Starts at -1, which lies outside any list index, unlike the int default of 0.
     */
    public int index = -1;

    //是指南猫从首页点进来，设计师id
    public String designer_id;
    /** 选择的工作室 */
    public String studio_id;
    /** 是否团体定制 */
    public boolean isGroup;
    //天数和出发日
    public DateBean dateBean;
    public String dayCount;
    public String vouchersMax;  //优惠券

    //是否是倍投进入的，行程套餐要用
    public HomeDataBean.RouteInfoBean routeInfoBean;

    //选择的目的地
    public List<DestinationItemBean> data;
    /**
     * An int, so it reads 0 when unset.
     */
    public int processId;       //需求单号

    //是从推荐线路进入目的地的
    public boolean fromRecommend = false;

    //从产品详情定制进入的标准产品定制，需要线路套餐参数
    public String packageId;
    public String packageName;
    public String packagePrice;
    public int hasOrder = 0;        //标准产品是否是订金
    public String order_id;

    //关键字搜索
    public String searchKey;

    //是否搜索设计师的指定产品，是倍投的数据
    public boolean isInvite = false;

    //是否是更改设计师
    public boolean isChangeDesigner;

    /**
     * Reads 0, the value of CUSTOMIZE_NORMAL, until setCustomizeType is called.
     */
    public int getCustomizeType() {
        return customizeType;
    }

    public int getItemCustomizeType() {
        return item_customizeType;
    }

    //产品内部服务定制类型，自由行，打包班车
    public void setItemCustomizeType(int type) {
        // Any int is accepted; nothing checks it against the ITEM_CUSTOMIZE constants.
        item_customizeType = type;
    }

    public void setCustomizeType(int type) {
        customizeType = type;
    }

    @Override
    public String toString() {
        // Prints only routeInfoBean, through that bean's own toString; all other fields are left
        // out.
        return "DestinationBean{" +
                "routeInfoBean=" + routeInfoBean +
                '}';
    }

    /**
     * 获取一个标准产品的定制类型：0x10 位置位时为打包班车，否则为自由行
     * @param customType 定制类型的标志位
     * @return ROUTE_CUSTOM_TYPE_GROUP 或 ROUTE_CUSTOM_TYPE_FREE
     */
    public int getRouteCustomType(int customType) {
        // Tests bit 0x10 (16): 0x11 gives GROUP, while 0x01 and 0 give FREE; other bits do not
        // matter.
        int result = ROUTE_CUSTOM_TYPE_FREE;
        if (( (customType) & 0x10 ) != 0) {
            result = ROUTE_CUSTOM_TYPE_GROUP;
        }
       return result;
    }


    /**
     * 目的地中的条目数据
     * */
    public static class DestinationItemBean extends BaseContentBean {
        public String place_id;
        public String place_name_cn;
        public String place_name_en;
        public String place_img;
        public String is_subject; //是否是专题图，1-->是，0 --> 否
        public String country_id;   //0 --> 大洲, 1 --> 国家
        public String info;         //大洲的简介
        public boolean isSelected = false; //默认都是未选中的
        /**
         * Stays 2 for every constructor below, since none of them changes it.
         */
        public int LayoutType = 2; // 2bd单个目的地布局
        //专题览的提醒文字相关信息
        public String warning_level;
        public String warning_text;
        public String warning_desc;
        public String warning_url;
        /**
         * all_area pairs with PLACE_TYPE_ALL_AREA and warning_level with the WARNING_LEVEL
         * constants, all text codes.
         */
        public String all_area;

        //目的地值必须是城市(是否适用范围)
        public final static String PLACE_TYPE_ALL_AREA = "1";

        //安全提醒级别
        public final static String WARNING_LEVEL_DONT_GO = "1"; //不建议出行
        public final static String WARNING_LEVEL_CAUTIONS = "2"; //谨慎出行
        public final static String WARNING_LEVEL_CAREFUL = "3"; //一般注意


        public DestinationItemBean() {}

        //用的时候必须跟上面的变量对应，必须指明变量值的意义
        public DestinationItemBean(String place_id, String place_name_cn, String place_name_en,
                                   String place_img, String is_subject, boolean isSelected) {
            // isSelected is taken from the argument here, overriding its false default.
            this.place_id = place_id;
            this.place_name_cn = place_name_cn;
            this.place_name_en = place_name_en;
            this.place_img = place_img;
            this.is_subject = is_subject;
            this.isSelected = isSelected;
        }

        //地点搜索功能用
        public DestinationItemBean(String place_name_cn) {
            this.place_name_cn = place_name_cn;
        }

        //获取参数的时候用
        public DestinationItemBean(String place_id, String place_name_cn) {
            this.place_id = place_id;
            this.place_name_cn = place_name_cn;
        }

        //go列表扫描用
        public DestinationItemBean(DestinationInfoListBean.DestItemBean bean) {
            // Copies only the four warning fields; place id, names and image stay null and
            // isSelected stays false.
            this.warning_level = bean.warning_level;
            this.warning_text = bean.warning_text;
            this.warning_desc = bean.warning_desc;
            this.warning_url = bean.warning_url;
        }
    }

    public static class RequirementBean extends BaseDataBean {
        public String start_city;   //所在地
        public String adult_num;    //大人数
        public String children_num; //小孩数
        public String per_budget_text;    //预算
        public String per_budget;
        /**
         * Starts as an empty list, so ids can be added without a null check; each id is a string.
         */
        public List<String> booking = new ArrayList<>(); //想要服务选中id，注意是id，因为有100，200...  -- 支持多个选中项
        public String destine_mark; //愿望
        public String elderly_num;
        public String custom_title; //设计师标题
        public String custom_type; //服务类型
        public String custom_service_provider; //标准产品定制类型
    }

    /**
     * Leaves every field at its default: index -1, booleans false and both customize kinds 0.
     */
    public DestinationBean() {}
}
