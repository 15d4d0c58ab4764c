/*
 * Holds string constants used as key names, loosely grouped by the existing comments into user
 * profile, chat identity, red-dot and guide flags, push registration ids, order and booking state,
 * protocol text and URLs. Each field's string value, not its Java name, identifies the entry, so
 * editing a value makes data saved under the old string unreachable through that field. Most
 * fields are public static final, so their values are compile-time constants inlined wherever they
 * are used. A few are plain static fields that any code can reassign at runtime. The class has no
 * methods and no instance state.
 */
package com.talnono.znm.util;

/**
 * No field is referenced inside this class, so without this annotation tools would flag every
 * constant here as unused.
 */
@SuppressWarnings({"unused"})
public class SharePreferencesTag {
    // Values mix conventions: most use a key_ prefix, some are camelCase or bare words. Each is
    // matched exactly as written, case included.
    public static final String KEY_SHOWN_PROTOCOL_DIALOG = "key_shown_protocol_dialog";


    // The service, privacy and access protocol keys are three distinct strings, so each names its
    // own entry; KEY_PROTOCOL_CONTENT is a fourth, independent one.
    public static final String KEY_USER_SERVICE_PROTOCOL = "key_user_service_protocol";
    public static final String KEY_USER_PRIVACY_PROTOCOL = "key_user_privacy_protocol";
    // Lower-case field name, but it is a constant like the rest, and its value equals its name.
    public static final String key_user_access_protocol = "key_user_access_protocol";
    public static final String KEY_PROTOCOL_CONTENT = "key_protocol_content";

    // The value has no key_ prefix and is all lower-case, so it differs from the field name in
    // case; string keys match case-sensitively.
    public static final String is_LOVE_APP = "is_love_app";
    // version_code, curVer and key_current_version_code are three different strings.
    // KEY_VERSION_CODE, KEY_CUR_VERSION and KEY_CURRENT_VERSION_CODE therefore each address a
    // separate entry, even though their names overlap.
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_UID = "key_uid";
    public static final String KEY_IS_VIP = "key_is_vip";
    // The field is KEY_NAME, but the stored string is key_nickname.
    public static final String KEY_NAME = "key_nickname";
    // Bare value with no key_ prefix, unlike KEY_EMAIL beside it.
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_EMAIL = "key_email";
    /**
     * 相当于真实姓名
     */
    public static final String KEY_REALNAME = "key_realname";
    // Distinct from KEY_ICON_SMALL (key_icon_small) further down; the two strings share a prefix
    // but are separate entries.
    public static final String KEY_ICON = "key_icon";

    //融云用户信息
    public static String RY_ICON = "rongyun_icon";
    // These chat-identity fields, along with RY_ICON above, are static but not final, so they are
    // not compile-time constants. Any code can reassign them at runtime, and later reads then use
    // the new string. They also cannot serve as switch case labels.
    public static String RY_NAME = "rongyun_name";
    public static String RY_TOKEN = "rongyun_token";
    public static String RY_UID = "rongyun_uid";

    // Ends in an underscore, as does KEY_HAS_COMMENT_WAIT_SUBMIT, so appending a suffix yields a
    // separated key: commentSubmitFailed_ plus 42 gives commentSubmitFailed_42.
    public static final String KEY_COMMENT_SUBMIT_FAILED = "commentSubmitFailed_";
    public static final String KEY_HAS_COMMENT_WAIT_SUBMIT = "hasCommentWaitSubmit_";
    public static final String KEY_ZNM_VIP_RED = "key_znm_vip_red";
    public static final String KEY_ZNM_ACTIVITY_RED = "key_znm_activity_red";
    // The four red-dot keys here share the key_znm_ prefix; this one is stored as
    // key_znm_conversation_notif_red.
    public static final String KEY_ZNM_NOTIF_RED = "key_znm_conversation_notif_red";
    public static final String KEY_ZNM_CUSTOM_SERVER_RED = "key_znm_custom_server_red";

    //关于智囊猫
    public static final String KEY_ABOUT_ZNM = "aboutUrl";

    //用户的登陆验证码
    public static final String KEY_LOGIN_CODE = "key_login_code";

    //当前的版本号
    public static final String KEY_CUR_VERSION = "curVer";
    // The comment above belongs to KEY_CUR_VERSION only; this small-icon key is unrelated to it
    // and distinct from KEY_ICON.
    public static final String KEY_ICON_SMALL = "key_icon_small";

    //用户是否设置为目标用户（用于判断是否显示新的动态倒计时）
    public static final String KEY_IS_TARGET_USER = "key_is_target_user";

    //美洽客服id
    public static final String KEY_VIP_CUSTOMER_SERVICE_ID = "key_vip_customer_service";

    //美洽-微信图片
    public static final String KEY_COMPANY_PHOTO_URL = "key_company_photo_url";

    //红包半价的折扣
    public static final String KEY_VIP_DISCOUNT = "key_vip_discount";

    //活动列表的图标地址
    public static final String KEY_ACTIVITY_ICON_URL = "key_activity_icon_url";
    // Sits next to the activity icon key but is stored under its own string.
    public static final String KEY_DEFAULT_VIP_ICON_URL = "key_default_vip_icon_url";

    //成为会员的URL地址
    public static final String KEY_OPEN_VIP_URL = "key_open_vip_url";

    //会员的到期时间
    public static final String KEY_VIP_END_TIME = "key_vip_end_time";

    /**
     * 会员名称
     */
    public static final String KEY_VIP_NAME = "key_view_name";

    /**
     * 猫币名称
     */
    public static final String KEY_TRAVEL_FUND = "key_travel_fund";
    // The javadoc above belongs to KEY_TRAVEL_FUND only; this complain key has its own separate
    // string.
    public static final String KEY_TRAVEL_COMPLAIN = "key_travel_complain";
    /**
     * 猫币url
     */
    public static final String KEY_TRAVEL_FUND_URL = "key_travel_fund_url";
    /**
     * 体验卡url
     */
    public static final String KEY_TRAVEL_EXPERIENCE_URL = "key_travel_experience_url";
    /**
     * 留学圈子跳转路径
     */
    public static final String key_service_uri = "key_service_uri";

    /**
     * vip会员ID
     */
    public static final String KEY_VIP_ID = "key_vip_id";

    //是否概览式消息提醒（vip设置）
    public static final String KEY_MSG_REMIND_STATUS = "key_msg_remind_status";

    /**
     * 智囊猫新用户标识
     */
    public static final String KEY_NEW_REGISTER_USER = "key_new_register_user";

    //自动化测试账号标识（用户测试环境下）
    public static final String KEY_IS_APP_ORDER = "key_is_app_order";

    /**
     * 建议信息上报
     */
    public static final String KEY_BAD_INFO_REPORT = "key_bad_info_report";
    /**
     * 客服中心url
     */
    public static final String KEY_CUSTOMER_CENTER_URL = "key_customer_center_url";
    /**
     * 资质申请进入URL
     */
    public static final String key_apply_waiting_url = "key_apply_waiting_url";
    // The waiting, apply and fail URLs are three separate entries; the javadoc above covers only
    // the first.
    public static final String key_apply_url = "key_apply_url";
    public static final String key_apply_fail_url = "key_apply_fail_url";

    /**
     * 推送注册id
     */
    public static final String KEY_XG_TOKEN = "key_xg_token";
    // The field name spells ERGID, but the stored string reads key_jpush_regid. Lookups go through
    // the field, so it is the string that must stay unchanged.
    public static final String KEY_JPUSH_ERGID = "key_jpush_regid";
    // Each push provider keeps its value under a separate key, so writing one provider's token
    // cannot overwrite another's.
    public static final String KEY_HW_PUSH_TOKEN = "key_hw_push_token";
    public static final String KEY_MI_PUSH_REGID = "key_mi_push_regid";

    /**
     * 关于智囊猫
     */
    public static final String KEY_SHAER_ZNM_INFO = "shareZnm";
    /**
     * 设计师认证流程
     */
    public static final String KEY_IS_DESIGNER = "key_is_designer";

    //已经查看过关于智囊猫指引
    public static final String KEY_VIEWED_ABOUT_ZNM = "key_viewed_about_znm";

    //个人中心的背景图
    public static final String key_my_header_bg = "key_my_header_bg";

    public static final String KEY_DEFAULT_MAP = "key_default_map";

    //服务号
    public static final String KEY_CONTACT_SERVICE_PHONE = "key_contact_service_phone";
    // The phone and number keys are distinct strings, so both values can be stored side by side.
    public static final String KEY_CONTACT_SERVICE_NUMBER = "key_contact_service_number";

    /**
     * 资讯中心数据推送
     */
    public static final String key_news_title = "key_news_title";
    // Title and time keys come in pairs for the news, notice and miao groups; the miao group adds
    // an icon key as a third entry.
    public static final String key_news_time = "key_news_time";
    public static final String key_notice_title = "key_notice_title";
    public static final String key_notice_time = "key_notice_time";
    public static final String key_miao_title = "key_miao_title";
    public static final String key_miao_icon = "key_miao_icon";
    public static final String key_miao_time = "key_miao_time";

    //资讯未读消息
    public static String KEY_MSG_INFO = "msg_info";
    // Like KEY_MSG_INFO above, these unread-message keys are static but not final and can be
    // reassigned at runtime.
    public static String KEY_MSG_MIAO = "msg_miao";
    public static String KEY_MSG_NOTICE = "msg_notice";

    /**
     * 少部分人没有订单
     */
    public static final String KEY_USER_NO_ORDER = "key_is_no_order";

    /**
     * 预约需求类型
     */
    public static final String KEY_RESERVE_ORDER = "key_reserve_order";
    // From here the values switch to camelCase without a key_ prefix (for example orderPushRemind)
    // and must be used exactly as spelled.
    public static final String KEY_ORDER_PUSH_REMIND = "orderPushRemind";
    public static final String KEY_MESSAGE_NOTICE_REMIND = "messageNoticeRemind";
    public static final String KEY_RECEIVE_ORDER_WARNING = "receiveOrderWarning";
    public static final String KEY_SHOW_RECEIVE_ORDER_WARNING = "showReceiveOrderWarning";
    public static final String KEY_DESIGNER_TEL_NUMBER = "designerTelNumber";
    //是否关闭新消息通知
    public static final String KEY_NEW_MSG_NOTICE = "newMsgNotice";
    //是否开启免打扰
    public static final String KEY_NO_DISTURB_MODE = "noDisturbMode";
    // Plain camelCase keys with no grouping comment; each value is a separate entry.
    public static final String KEY_HOME_STYLE = "homeStyle";
    public static final String KEY_SAVE_ROUTE_HASH = "saveRouteHash";
    public static final String KEY_DESIGNER_ANNOUNCEMENT = "designerAnnouncement";
    public static final String KEY_DESIGNER_INCOME = "designerIncome";
    public static final String KEY_DESIGNER_APPLY_STATUS = "designerApplyStatus";
    public static final String KEY_NEW_VOUCHER_COUNT = "newVoucherCount";
    /**
     * 签约协议
     */
    public static final String key_custom_clause = "key_custom_clause";
    // The disclaimer and rights URL keys are separate from key_custom_clause, which alone carries
    // the javadoc above.
    public static final String key_disclaimer = "key_disclaimer";
    public static final String key_rights_url = "key_rights_url";

    /**
     * 资质审核失败文案数据
     */
    public static final String key_push_door_order = "key_push_door_order";
    // The push-prefixed order keys pair with the plain order keys below, for example
    // key_push_door_order and key_door_order; each pair is two distinct entries.
    public static final String key_push_status_order = "key_push_status_order";
    public static final String key_push_tel_order = "key_push_tel_order";
    public static final String key_push_route_order = "key_push_route_order";
    public static final String key_push_type_order = "key_push_type_order";
    public static final String key_door_order = "key_door_order";
    public static final String key_tel_order = "key_tel_order";
    public static final String key_route_order = "key_route_order";
    // The phone, route and face-to-face text keys are three separate strings; the javadoc above
    // attaches only to key_push_door_order.
    public static final String key_phone_text = "key_phone_text";
    public static final String key_route_text = "key_route_text";
    public static final String key_facetoface_text = "key_facetoface_text";
    // The field carries the key_ prefix, but the stored string is just appraiseImg.
    public static final String key_appraiseImg = "appraiseImg";

    //是否显示广告
    public static final String KEY_SHOW_AD = "showAd196794";
    //是否显示新用户弹框
    public static final String KEY_SHOW_NEW_USER = "showNewUser196794";

    //收益提现转入url
    public static final String key_income_into_url = "key_income_into_url";

    //遇到设计师指引图层
    public static final String KEY_SHOW_VIEW_REQUIREMENT_GUIDE_LAYER = "showViewRequirementGuideLayer";
    //预约列表引导图层指引
    public static final String KEY_SHOW_RESERVE_LIST_GUIDE_LAYER = "showReserveListGuideLayer";
    //查看价格引导图层指引
    public static final String KEY_SHOW_PRICING_GUIDE_LAYER = "showPricingGuideLayer";
    //选择日期引导图层指引
    public static final String KEY_SHOW_CHOOSE_DATE_GUIDE_LAYER = "showChooseDateGuideLayer";

    public static final String KEY_ALL_BOOKING_PRICING = "key_all_booking_pricing";
    public static final String KEY_BOOKING_MARKER = "key_booking_marker";
    // The stored strings keep the spelling positon, and matching is exact, so that spelling must
    // stay as it is.
    public static final String KEY_PRICING_ROUTE_CURRENT_POSITON = "key_pricing_route_current_positon";
    public static final String KEY_BOOK_ROUTE_CURRENT_POSITON = "key_book_route_current_positon";
    //全部预定路线当前的排序规则
    public static final String KEY_ALLBOOK_SORT_RULE_CURRENT_POSITON = "key_allbook_sort_rule_current_positon";
    // The sort-rule and route positions for the all-booking list are two separate entries.
    public static final String KEY_ALLBOOK_ROUTE_CURRENT_POSITON = "key_allbook_route_current_positon";

    //接单预警
    public static final String KEY_RECEIVE_WARNING = "key_receive_warning";

    //设计师Id
    public static final String KEY_DESIGNER_ID = "key_designer_id";

    public static final String KEY_SHOWN_ADVISORY_GUIDE = "key_shown_advisory_guide";
    // Ends in an underscore, so it works as a prefix: key_has_advisory_ plus 7 gives
    // key_has_advisory_7.
    public static final String KEY_HAS_ADVISORY_PREFIX = "key_has_advisory_";

    //塞入消息需要的数据
    public static String KEY_SHOULD_HAS_MSG = "shouldHasMsg";

    // The value already ends in an underscore, so a suffix is appended directly:
    // key_reply_phone_prefix_ plus 5 gives key_reply_phone_prefix_5.
    public static final String KEY_REPLY_PHONE_PREFIX = "key_reply_phone_prefix_";

    //添加旅客tip文案
    public static final String KEY_SHOWN_ADD_PASSENGER_TIP = "key_shown_add_passenger_tip";

    public static final String KEY_CAT_URL = "key_cat_url";
    public static final String KEY_CLOSED_MSG_TIP = "key_closed_msg_tip";

    // Named as a dialog flag, but the stored string is showClosedOrderInfo.
    public static final String KEY_SHOW_CLOSED_ORDER_DIALOG = "showClosedOrderInfo";

    /**
     * 用户能否在接单系统接单
     */
    public static final String KEY_DESIGNER_CAN_ORDER = "key_designer_status";

    //设计师预约单ID
    public static final String KEY_CUSTOMIZED_ORDER_ID = "key_customized_order_id";
    // The value is the mixed-case KEY_All_DEMAND_ID, identical to the field name and unlike its
    // lower-case neighbours; string keys match case-sensitively.
    public static final String KEY_All_DEMAND_ID = "KEY_All_DEMAND_ID";
    //设计师预约单位置
    public static final String KEY_CUSTOMIZED_ORDER_INDEX = "key_customized_order_index";

    public static final String KEY_SHOWN_RESERVE_ATTENTION_GUIDE = "key_shown_reserve_attention_guide";
    // The stored string shortens fill to fil (key_shown_fil_in_reserve_attention_guide) and stays
    // distinct from the plain reserve-attention key above.
    public static final String KEY_SHOWN_FILL_IN_RESERVE_ATTENTION_GUIDE = "key_shown_fil_in_reserve_attention_guide";
    public static final String KEY_SHOWN_FAVORITE_DESIGNER_GUIDE = "key_shown_favorite_designer_guide";
    // The chat, phone and designer advisory guide flags are three separate entries.
    public static final String KEY_ADVISORY_CHAT_GUIDE_SHOWN = "key_advisory_chat_guide_shown";
    public static final String KEY_ADVISORY_PHONE_GUIDE_SHOWN = "key_advisory_phone_guide_shown";
    public static final String KEY_ADVISORY_DESIGNER_GUIDE_SHOWN = "key_advisory_designer_guide_shown";

    public static final String KEY_SHOWN_FREE_CUSTOMIZE_DIALOG = "key_shown_free_customize_dialog";
    public static final String KEY_SHOW_REQUIREMENT_TIP_GUIDE = "key_show_requirement_tip_guide";

    //是否有草稿箱文字(需求)
    public static final String KEY_REQUIREMENT_CONFIRM = "key_requirement_confirm";

    public static final String KEY_AGREED_PAY_PROTOCOL = "key_agreed_pay_protocol";
    //服务协议
    public static final String key_booking_protocol = "key_booking_protocol";

    public static final String KEY_SHOWN_POINT_TIP_GUIDE = "key_shown_point_tip_guide";
    // The trailing underscore marks this as a prefix, unlike KEY_SHOWN_POINT_TIP_GUIDE beside it,
    // which is a complete key.
    public static final String KEY_SHOWN_EXPERIENCE_ORDER = "key_shown_experience_order_";
    public static final String KEY_ARTICLE_STATISTICS = "key_article_statistics";

    // Has-order, has-destination and no-destination are three separate keys, so the two
    // destination keys are independent entries.
    public static final String KEY_HAS_ORDER = "key_has_order";
    public static final String KEY_HAS_DESTINATION = "key_has_destination";
    public static final String KEY_NO_DESTINATION = "key_no_destination";

    public static final String KEY_SHOWN_ADVISORY_HELP = "key_shown_advisory_help";

    public static final String KEY_ORDERS_DESIGNER_CHANGE = "key_orders_designer_change";
    //数据用来判断是否显示拨打电话tips
    public static final String KEY_ORDER_CONTACT_TIP_PREFIX = "key_order_contact_tip_prefix";
    //数据用来判断是否显示新手预约订单引导指引
    public static final String KEY_ORDER_TIP_PREFIX = "key_order_tip_prefix";

    //新手预约线上订单引导指示
    public static final String KEY_ORDER_GUIDE_INDEX = "key_order_guide_index";
    // The route guide index and order step are separate from KEY_ORDER_GUIDE_INDEX above.
    public static final String KEY_ROUTE_GUIDE_INDEX = "key_route_guide_index";
    public static final String KEY_ORDER_STEP = "key_order_step";

    //是否显示价格限价提示
    public static final String KEY_ORDER_DISCOUNT_TIP_PREFIX = "key_order_discount_tip_";
    public static final String KEY_PRICING = "key_pricing";
    public static final String KEY_BOOKING_INTRO = "key_booking_intro";

    public static final String KEY_BOOKING = "key_booking";

    //自定义路线的pdf和详细描述信息
    public static final String KEY_FREE_CUSTOMIZE_PATH = "key_free_customize_path";
    // Alongside the path key sit a detail URL key and two bubble-icon keys that differ only by the
    // package_ segment.
    public static final String KEY_FREE_CUSTOMIZE_DETAIL_URL = "key_free_customize_detail_url";
    public static final String KEY_FREE_CUSTOMIZE_BUBBLE_ICON = "key_free_customize_bubble_icon";
    public static final String KEY_PACKAGE_FREE_CUSTOMIZE_BUBBLE_ICON = "key_package_free_customize_bubble_icon";
    public static final String KEY_CUSTOMIZE_GOODS_RECOMMEND = "key_customize_goods_recommend";
    public static final String KEY_CONSULT_ORDER_PRICE = "key_consult_order_price";
    public static final String KEY_FIRST_ORDER_FREE_RULE = "key_first_order_free_rule";

    public static final String KEY_FIRST_ENTER_ADVISORY_LIST = "key_first_enter_advisory_list";

    //艾特提醒上次保存的时间
    public static final String KEY_SHOW_REPLY_CHAT_HINT_TIME = "key_show_reply_chat_hint_time";

    public static final String KEY_SHOW_CERTIFICATION_RED_POINT = "key_show_certification_red_point";
    public static final String KEY_SHOW_DESIGNER_LEVEL_INTRODUCE = "key_show_designer_level_introduce";

    public static final String KEY_SHOWN_CERTIFICATE = "key_shown_certificate";

    //从图片到当前页面的水平滚动指引
    public static final String KEY_SHOWN_GUIDE_MAP = "key_show_guide_map";
    // The stored strings use show rather than shown, as in key_show_guide_horizontal_scroll; only
    // the field names say SHOWN.
    public static final String KEY_SHOWN_GUIDE_HORIZONTAL_SCROLL = "key_show_guide_horizontal_scroll";
    // The field names say PLAN and ITEMS, while the values add schedule_, as in
    // key_show_guide_schedule_plan.
    public static final String KEY_SHOWN_GUIDE_PLAN = "key_show_guide_schedule_plan";
    public static final String KEY_SHOWN_GUIDE_ITEMS = "key_show_guide_schedule_items";


    public static final String KEY_SHOWN_GUIDE_VALIDATION = "key_show_guide_validation";
    public static final String KEY_SHOWN_GUIDE_DOWNLOAD = "key_show_guide_download";

    // Stored as key_show_schedule_location_tip_dialog, which is more specific than the field name.
    public static final String KEY_SHOW_TIP_DIALOG = "key_show_schedule_location_tip_dialog";
    public static final String KEY_SHOW_TRAFFIC_TIP = "key_show_traffic_tip";
    public static final String KEY_SHOW_NAVIGATOR_TIP = "key_show_navigator_tip";

    //总线优惠券数量
    public static final String KEY_VOUCHER_COUNT = "key_voucher_count";
    public static final String KEY_UN_ADOPT_VALUE = "key_un_adopt_value";

    public static final String KEY_QUESTIONNAIRE_URL = "key_questionnaire_url";
    // Stored under the string key_is_test_environment. Only that string identifies the entry, so
    // renaming the field keeps stored data reachable, but editing the string does not.
    public static final String KEY_IS_PRODUCT_ENVIRONMENT = "key_is_test_environment";

    //首次完成任务的
    public static final String HAS_DAILY = "has_daily";

    //优惠券红点
    public static final String KEY_GUIDE_COUPON_STATUS = "key_guide_coupon_status";

    // Distinct from the order guide index keys; this one names its own entry.
    public static final String KEY_ORDER_GUIDE_FINISHED = "key_order_guide_finished";

    //微信公众号取消关注弹窗展示时间,转化成时间戳存储
    public static final String KEY_ATTENTION_WX_CLOSE_TIME = "key_attention_wx_close_time";
    //微信公众号是否展示弹窗
    public static final String KEY_SHOW_ATTENTION_WX = "key_show_attention_wx";
    //真实下单指引index
    public static final String KEY_REAL_ORDER_GUIDE_INDEX = "key_real_order_guide_index";
    //路线排期指引index
    public static final String KEY_REAL_ORDER_SCHEDULE_GUIDE_INDEX = "key_real_order_schedule_guide_index";
    // Both real-order guide kinds have an index key above and a shown flag here, four entries in
    // all.
    public static final String KEY_SHOWN_REAL_ORDER_GUIDE = "key_shown_real_order_guide";
    public static final String KEY_SHOWN_REAL_ORDER_SCHEDULE_GUIDE = "key_shown_real_order_schedule_guide";

    //留言标识
    public static final String KEY_HAS_REPLY_WAIT_COMMIT = "key_has_reply_wait_commit";

    //新用户发放礼包图文数
    public static final String KEY_NEW_USER_AWARD_TEXT_ICON = "key_new_user_award_text_icon";
    // The award keys share the key_new_user_award_ prefix; the cache-success key is separate from
    // the image key it sits beside.
    public static final String KEY_NEW_USER_AWARD_IMAGE = "key_new_user_award_image";
    public static final String KEY_NEW_USER_AWARD_IMAGE_CACHE_SUCCESS = "key_new_user_award_image_cache_success";
    public static final String KEY_NEW_USER_AWARD_VALUE = "key_new_user_award_value";
    public static final String KEY_NEW_USER_FREE_CUSTOMIZE = "key_new_user_free_customize";
    public static final String KEY_NEW_USER_GUIDE = "key_new_user_guide";

    // Stored with a new_user segment the field name omits (key_new_user_has_plan_enter_main).
    public static final String KEY_HAS_PLAN_ENTER_MAIN = "key_new_user_has_plan_enter_main";
    public static final String KEY_NEW_USER_NO_PLAN = "key_new_user_no_plan";
    // The field name spells REWRAD, but the stored string is key_show_share_reward_bubble.
    public static final String KEY_SHOW_SHARE_REWRAD_BUBBLE = "key_show_share_reward_bubble";

    //包车出行标示是否出行
    public static final String KEY_RECOMMEND_GOTO_HOME_DIALOG = "key_recommend_goto_home_dialog";
    // Separate from the recommend key above; only the key_recommend_ and key_package_ prefixes
    // tell the two apart.
    public static final String KEY_PACKAGE_GOTO_HOME_DIALOG = "key_package_goto_home_dialog";

    //开启关闭弹窗标识
    public static final String KEY_CLOSE_TIP_TIME = "key_close_tip_time";
    //常规新用户标识
    public static final String KEY_IS_NEW_USER = "key_is_new_user";
    //单聊用户已经领取新年福袋标示
    public static final String KEY_RECEIVED_CARD = "key_received_card";

    //自定义的展示次数
    public static final String KEY_CUSTOMIZED_DIALOG_COUNT_TIME = "key_customized_dialog_count_time";

    //是否是设计师还是管家？
    public static final String APP_TYPE_IS_DESINER = "app_type_is_desiner";

    //当前版本号
    public static final String KEY_CURRENT_VERSION_CODE = "key_current_version_code";

    //路线确认弹框展示标示
    public static final String KEY_SHOW_CONFIRM_ROUTE_DIALOG = "key_show_confirm_route_dialog_";
    // Unlike KEY_SHOW_CONFIRM_ROUTE_DIALOG, whose value ends in an underscore and reads as a
    // prefix, this time key and the wait-confirm key below are complete strings.
    public static final String KEY_SHOW_CONFIRM_ROUTE_TIME = "key_show_confirm_route_time";
    public static final String KEY_ROUTE_WAIT_CONFIRM_DIALOG = "key_route_wait_confirm_dialog";

    public static final String KEY_SHOW_ROUTE_LOCATE_TIP = "key_show_route_locate_tip";

    // Static but not final, so it can be reassigned at runtime; the value is the camelCase
    // homeActivityFlag with no prefix.
    public static String KEY_HOME_ACTIVIEY_FLAG = "homeActivityFlag";

    // Stored as key_new_user_has_destination_enter_main, following the same pattern as
    // KEY_HAS_PLAN_ENTER_MAIN.
    public static final String KEY_HAS_DESTINATION_ENTER_MAIN = "key_new_user_has_destination_enter_main";

}
