package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for the app start-up call; all settings the client reads at launch sit in data.
 */
public class InitAppBean extends BaseProtocolBean{

    /**
     * data	OBJ	返回的数据
     */
    public InitAppItemBean data;

    /**
     * Every field is filled by name from the response JSON, so renaming a field silently leaves it
     * null or at its default.
     */
    public static class InitAppItemBean extends BaseDataBean {

        /**
         appversion	OBJ	应用版本相关信息
         gateway	OBJ	网关相关信息
         lv_buy_url	STR	升级地址
         appraise_img	STR	评价幸运用户图片
         custom_clause	STR	定制服务流程 [点击这里查看]
         loginstatus	INT	用户登录状态 1 已登录 0 未登录 （需要登录才能调用接口）
         must_login	STR	app 商店审核需要查看是否必须登录 1 必须登录 0 非必须登录
         lv_default_icon	STR	app 商店审核
         receive_warning	STR	提示信息
         carousel_img	ARR	首页轮播图地址
         has_outstanding	STR	是否包含知南猫金牌设计师 1 是 0 否
         startad	ARR	首页启动页广告
         znm_about	STR	知南猫简介
         znm_share	OBJ	应用分享
         new_user_welfare_pic	STR	新用户福利图片
         new_user_welfare_val	STR	新用户福利金额
         new_user_welfare_alert	STR	弹窗新用户福利图片
         new_user_welfare_888yuan	STR	新人888元旅游基金活动跳转链接
         customer_center	STR	客户服务中心
         inner_seven_card_img	STR	登录请求首页的时候带回来，拼接url的时候动态拼接，地址尾部不要拼jpg
         seven_card_img	STR （有拼）	7天保障信用卡图标
         seven_card_activity	STR	7天保障信用卡链接
         booking_intro	STR	订机智能分配提示
         booking_protocol	STR	订机智能分配链接提示
         designer_flag	STR	设计师标签，按照,分割
         activity	[ACTIVITY]	经验值活动列表
         cloud_cat	OBJ	轻定制URL
         user_privacy_protocol	STR	用户隐私协议
         disclaimer	STR	免责声明
         user_access_protocol	STR	用户接入协议
         consult_order_price	STR	知南猫支付咨询费说明页 URL
         first_order_rule       String      优惠文案详情规则
         questionnaire_survey      String	问卷调研URL
         official_telephone_off_work    Str 值同样为官方客服电话，但是非工作时间打过来，没有人接听，需要提示
         official_telephone_on_work    Str 值为官方客服电话，工作时间提示，点击后直接打通电话
         */

        public AppVersionBean appversion;
        /**
         * Launch-page ads; null when the response has no startad key, so callers check before
         * iterating.
         */
        public ArrayList<StartADBean> startad;
         //启动页广告
        public GatewayInfoBean gateway;//网关相关信息
        /**
         * Kept as a string with "1" or "0", so compare by string value rather than parsing to a
         * boolean.
         */
        public String must_login;//app 商店审核需要查看是否必须登录 1 必须登录 0 非必须登录
        public String lv_default_icon;//app 商店审核
        public String custom_clause;//定制服务流程 [点击这里查看]
        public String appraise_img; //评价幸运用户图片
        public String receive_warning;//提示信息
        public String has_outstanding;//包含金牌标识
        public String znm_about;//知南猫简介
        public ShareInfoBean znm_share;//应用分享
        public String questionnaire_survey;//问卷调研URL
        public String new_user_welfare_pic;//新用户福利图片
        public String new_user_welfare_val; //新用户福利金额
        public String new_user_welfare_alert;//弹窗新用户福利图片
        public String new_user_welfare_888yuan; //新人888元旅游基金活动跳转链接
        /**
         * An empty value hides the customer centre entry point.
         */
        public String customer_center;  // app 商店审核 客服中心,快速入口url标识，为空时隐藏
        /**
         * Per the field table, this image path is joined into a URL by the client and must not
         * have a jpg suffix appended.
         */
        public String inner_seven_card_img;
        public String seven_card_img;
        public String seven_card_activity;
        public String booking_intro;
        public String booking_protocol;
        public List<String> carousel_img;//首页轮播图地址
        /**
         * Tags arrive in one string separated by commas, so split on "," before use; "a,b" gives
         * two tags.
         */
        public String designer_flag; //设计师标签
        public ArrayList<ActivityBean> activity;//经验值活动列表
        public CatInfoBean cloud_cat;//轻定制URL
        public String user_access_protocol;//用户接入协议
        public String user_privacy_protocol;//用户隐私协议
        public String disclaimer; //免责声明
        public String consult_order_price;//知南猫支付咨询费说明页 URL
        /**
         * Reuses the service level item type, so a change to that class changes how this list is
         * parsed.
         */
        public ArrayList<ServiceLevelBean.ServiceLevelItemBean> designertype;//身份标签
        public OrderExampleBean order_example;
        //订单示例
        public String trip_fund_xcx;//旅行金小程序路径
        public String using_tips;//小程序内部使用提示

        public String complaint_hotline;             //责任投诉举报热线
        public String tip_off_hotline;               //违规投诉举报热线
        public String top_block;

        public String lv_buy_url;

        /**
         * Primitive int, so a missing key reads as 0, which means not logged in.
         */
        public int loginstatus;                      //用户登录状态 1 已登录 0 未登录
        public String company_license_url;           //营业执照链接
        public String first_order_rule;              //优惠文案详情规则
        /**
         * Primitive boolean, so a missing key reads as false, meaning the card is not yet claimed.
         */
        public boolean is_get_seven_day_card;        //是否已领取七天保障卡
        public String official_telephone_off_work;   //官方客服电话（非工作时间）
        public String official_telephone_on_work;    //官方客服电话（工作时间）
        public String seven_day_mini_program;        //七天保障课程跳转
    }

    /**
     * 经验值活动
     */
    public static class ActivityBean extends BaseDataBean {
        /**
         id	Int	id	0
         title	Str	活动名称	app先预留着
         desc	Str	描述
         img	Str	图片
         url	Str	网页URL
         */
        public String desc;
        public String id;
        public String img;
        public String title;
        public String url;
    }

    /**
     * 应用版本信息
     */
    public static class AppVersionBean extends BaseDataBean {

        /**
         appid	STR	app唯一标示 1、2、
         verCode	STR	客户端展示版本 1.0.1
         downUrl	STR	当前版本下载地址
         version	STR	版本信息属于自动升级所用，用户请求接口升序第一个版本信息
         desc	STR	版本描述
         title	STR	版本标题
         must_update	STR	Int	否
         0：不必须更新
         1：必须更新
         */

        public String apply_url;//申请地址
        public String appid;
        public String verCode;
        public String downUrl;
        public String version;
        public String desc;
        public String title;
        /**
         * Per the field table, "1" forces an update and "0" does not; it is a string, so compare
         * by value.
         */
        public String must_update;
        public String mine_bg;
        public String rights_url;   // 门店权益
        public String service_protocol_url;   // 服务协议
        public String share_icon;
        public String apply_waiting_url;
        public String apply_fail_url;
        /**
         * Holds one background entry of type HomeBackgroundBean.
         */
        public HomeBackgroundBean bg_img;   // 国内外的，还有一张一直都有的狮子头
        public String default_appraise_text;
        public String activity_title;
        public String activity_time;
        public String notice_title;
        public String notice_time;
        public String notice_icon;
        public String has_daliy;
        public String miao_icon;
        public String miao_time; //*秒后完成
        public String miao_title;   //财富值
        public String income_into_url;
        public String package_service_url;
        public String route_service_url;
        public String package_introduce_url;
        public String news_title;
        public String news_icon;
        public String news_time;
    }

    /**
     * One launch-page ad; img_small is not listed in the field table, so it may be absent and left
     * null.
     */
    public static class StartADBean extends BaseDataBean {
        /**
         title	STR	标题
         img_big	STR	启动页广告大图
         ad_url	STR	启动页广告跳转url
         */
        public String title;
        public String img_big;
        public String img_small;
        public String ad_url;
    }


    public static class CatInfoBean extends BaseDataBean {
        /**
         link	STR	图标链接
         */


        public String link;
    }

    public static class GatewayInfoBean extends BaseDataBean {
        /**
         znm_shop_https_url	STR	网关域名
         */
        public String znm_shop_https_url;
    }

    public static class HomeBackgroundBean extends BaseDataBean {


        public String title;
        public String url;
        public String author;
        public String city;
    }

    public static class ShareInfoBean extends BaseDataBean {
        /**
         title	STR	分享标题
         desc	STR	分享简介
         url	STR	分享网页连接
         icon	STR	分享图片
         */

        public String title;
        public String desc;
        public String url;
        public String icon;
    }

    // 订单示例
    public static class OrderExampleBean extends BaseDataBean {
        public String route_title;
        public String route_icon;
        public String booked_num;
        public String booking_num;
        public String route_id;
        public String route_hash;
        public ArrayList<CompanionBean.CompanionItemBean> tongxingren;
    }
}
