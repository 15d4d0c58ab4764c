/*
 * Turns a requirement-detail bean from an order into labelled display rows, and supplies the
 * option lists used to edit those rows. initData reads the demand's base, scheduling and destine
 * parts and fills the three lists of a DemandInfoBean with ItemBean rows. Each row's values come
 * from the static code-to-label maps, the join helpers or the per-booking helpers. The getMenuData
 * overloads map a row label back to the same maps, so the labels shown and the options offered
 * stay in step. Order type "8" changes the budget table and which rows are added.
 */
package com.talnono.znm.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.znm.util.ConvertUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：点评，个人中心订单详情返回数据与展示页面ui数据的适配
 */
public class RequirementDataAdapter {
    /**
     * These label strings do two jobs: initData uses them as row keys, and getMenuData,
     * getTextById and listToString compare incoming keys against them with equals.
     */
    public static final String KEY_NAME = "联系人";
    public static final String KEY_GENDER = "性别";
    public static final String KEY_TELEPHONE = "联系电话";
    public static final String KEY_START_CITY = "出发城市";
    public static final String KEY_TARGET_CITY = "目的地";
    public static final String KEY_TRAVEL_TIME = "出行时间";
    public static final String KEY_ADULT_NUM = "成人";
    public static final String KEY_CHILDREN_NUM = "儿童";
    public static final String KEY_PEOPLE_NUM = "旅行人数";
    public static final String KEY_CUSTOM_THEME = "定制主题";
    public static final String KEY_BUDGET = "人均预算";
    public static final String KEY_STROKE_RHYTHM = "行程节奏";
    public static final String KEY_TRAVEL = "游玩偏好";
    public static final String KEY_DIET = "饮食偏好";
    public static final String KEY_SHOPPING = "购物要求";
    public static final String KEY_TRAFFIC = "交通要求";
    public static final String KEY_ACCOMPANY = "地陪要求";

    public static final String KEY_PLAY = "门票预订";
    public static final String KEY_AIR_TICKET = "机票预订";
    public static final String KEY_HOTEL = "住宿预订";
    public static final String KEY_VISA = "签证办理";
    public static final String KEY_TRAVEL_INSURANCE = "保险办理";

    public static final String KEY_LOCAL_CAR = "当地用车";
    public static final String KEY_FOLLOW_GUIDOR = "随行导游";
    public static final String KEY_DINING_ARRANGEMENT = "用餐安排";

    public static final String KEY_COMMENT = "需求备注";
    public static final String KEY_OTHER = "其它";

    /**
     * Each map takes a server code string to its display text. LinkedHashMap keeps insertion
     * order, so a menu built from a map lists its options in the order they are put below. The
     * fields are public and non-final, so any change to them is seen by every caller.
     */
    public static Map<String, String> genderMap;
    public static Map<String, String> dateMap;
    public static Map<String, String> customTheme;
    public static Map<String, String> budgetMap;
    /**
     * Used instead of budgetMap when order_type is "8", or when getMenuData is called with isGroup
     * true; its codes run from 1 to 9, where budgetMap's run from 1 to 6.
     */
    public static Map<String, String> groupBudgetMap;//预算包团定制
    public static Map<String, String> strokeRhythmMap;
    public static Map<String, String> trafficMap;
    public static Map<String, String> travelMap;
    public static Map<String, String> dietMap;
    public static Map<String, String> shoppingMap;
    public static Map<String, String> visaMap;
    /**
     * scheduleMap is shared by the air-ticket and hotel rows, both for the first display line and
     * as their menu.
     */
    public static Map<String, String> scheduleMap;
    public static Map<String, String> flightSeatMap;
    public static Map<String, String> flightTimeMap;
    public static Map<String, String> flightTurnMap;
    public static Map<String, String> hotelTypeMap;
    public static Map<String, String> playOrInsuranceMap;
    public static Map<String, String> guideMap;
    /**
     * Holds only codes "1" and "4"; the local-car, guide and meals rows of order type "8" look up
     * their status here, so any other code gives a null label, which getRequirementInfo then
     * skips.
     */
    public static Map<String, String> reserveMap;

    static {
        // The fields are still null when the static initializer runs, so every block here fills
        // its map once, at class initialization.
        if (genderMap == null) {
            genderMap = new LinkedHashMap<>();
            genderMap.put("1", "男");
            genderMap.put("2", "女");
        }

        if (dateMap == null) {
            dateMap = new LinkedHashMap<>();
            dateMap.put("1", "可调整");
            dateMap.put("2", "不可调整");
        }

        if (customTheme == null) {
            customTheme = new LinkedHashMap<>();
            customTheme.put("1", "家庭出游");
            customTheme.put("2", "朋友约伴");
            customTheme.put("3", "班级游学");
            customTheme.put("4", "公司团建");
        }

        if (budgetMap == null) {
            budgetMap = new LinkedHashMap<>();
            budgetMap.put("1", "5000元以内/人");
            budgetMap.put("2", "5000-10000元/人");
            budgetMap.put("3", "10000-15000元/人");
            budgetMap.put("4", "15000-25000元/人");
            budgetMap.put("5", "25000-35000元/人");
            budgetMap.put("6", "35000元以上/人");
        }
        //预算包团定制
        if (groupBudgetMap == null) {
            groupBudgetMap = new LinkedHashMap<>();
            groupBudgetMap.put("1", "1000元以内/人");
            groupBudgetMap.put("2", "1000-3000元/人");
            groupBudgetMap.put("3", "3000-5000元/人");
            groupBudgetMap.put("4", "5000-10000元/人");
            groupBudgetMap.put("5", "10000-15000元/人");
            groupBudgetMap.put("6", "15000-25000元/人");
            groupBudgetMap.put("7", "25000-35000元/人");
            groupBudgetMap.put("8", "35000元以上/人");
            groupBudgetMap.put("9", "无明确预算");
        }
        if (strokeRhythmMap == null) {
            strokeRhythmMap = new LinkedHashMap<>();
            strokeRhythmMap.put("1", "宽松");
            strokeRhythmMap.put("2", "舒适");
            strokeRhythmMap.put("3", "紧凑");
        }

        if (trafficMap == null) {
            trafficMap = new LinkedHashMap<>();
            trafficMap.put("1", "公共交通");
            trafficMap.put("2", "接送机");
            trafficMap.put("3", "包车");
            trafficMap.put("4", "租车自驾");
        }

        if (travelMap == null) {
            travelMap = new LinkedHashMap<>();
            travelMap.put("1", "地标建筑");
            travelMap.put("2", "购物中心");
            travelMap.put("3", "艺术场馆");
            travelMap.put("4", "知名学府");
            travelMap.put("5", "主题乐园");
            travelMap.put("6", "潮流酒吧");
            travelMap.put("7", "极限运动");
            travelMap.put("8", "知名景点");
            travelMap.put("9", "菜/鱼市场");
            travelMap.put("10", "名人故居");
            travelMap.put("11", "大型超市");
            travelMap.put("50", "其它");
        }

        if (dietMap == null) {
            dietMap = new LinkedHashMap<>();
            dietMap.put("1", "当地特色美食");
            dietMap.put("2", "网红餐厅");
            dietMap.put("3", "中餐厅");
            dietMap.put("4", "米其林餐厅");
            dietMap.put("5", "文艺咖啡馆");
            dietMap.put("6", "夜市小吃");
            dietMap.put("50", "其它");
        }

        if (shoppingMap == null) {
            shoppingMap = new LinkedHashMap<>();
            shoppingMap.put("1", "无需推荐");
            shoppingMap.put("2", "需要推荐");
        }

        if (visaMap == null) {
            visaMap = new LinkedHashMap<>();
            visaMap.put("1", "需要");
            visaMap.put("2", "自行办理");
            visaMap.put("3", "已办理");
            visaMap.put("4", "不需要");
        }

        if (scheduleMap == null) {
            scheduleMap = new LinkedHashMap<>();
            scheduleMap.put("1", "需要");
            scheduleMap.put("2", "已预订");
            scheduleMap.put("3", "不需要");
            scheduleMap.put("4", "不需要");
        }

        if (flightSeatMap == null) {
            flightSeatMap = new LinkedHashMap<>();
            flightSeatMap.put("1", "经济舱");
            flightSeatMap.put("2", "头等舱");
            flightSeatMap.put("3", "商务舱");


        }

        if (flightTimeMap == null) {
            flightTimeMap = new LinkedHashMap<>();
            flightTimeMap.put("1", "无需求");
            flightTimeMap.put("2", "上午（6-12点）");
            flightTimeMap.put("3", "下午（12-18点）");
            flightTimeMap.put("4", "晚上（18-24点）");
        }

        if (flightTurnMap == null) {
            flightTurnMap = new LinkedHashMap<>();
            flightTurnMap.put("1", "是");
            flightTurnMap.put("2", "否");
        }

        if (hotelTypeMap == null) {
            hotelTypeMap = new LinkedHashMap<>();
            hotelTypeMap.put("1", "无特殊需求");
            hotelTypeMap.put("2", "酒店");
            hotelTypeMap.put("3", "民宿");
            hotelTypeMap.put("4", "度假村/别墅");
        }

        if (playOrInsuranceMap == null) {
            playOrInsuranceMap = new LinkedHashMap<>();
            playOrInsuranceMap.put("1", "需要");
            playOrInsuranceMap.put("2", "设计师推荐，自行预订");
            playOrInsuranceMap.put("3", "不需要");
            playOrInsuranceMap.put("4", "不需要");
        }

        if (guideMap == null) {
            guideMap = new LinkedHashMap<>();
            guideMap.put("1", "不需要");
            guideMap.put("2", "当地人向导");
            guideMap.put("3", "职业导游");
        }
        if (reserveMap == null) {
            reserveMap = new LinkedHashMap<>();
            reserveMap.put("1", "需要");
            reserveMap.put("4", "不需要");
        }
    }


    /**
     * Option set for one editable row; isSingle is false only for the traffic, travel and diet
     * keys, whose values are lists of codes.
     */
    public static class ItemMenu extends BaseDataBean {
        public boolean isSingle;
        public Map<String, String> menus;

        public ItemMenu(boolean isSingle, Map<String, String> menus) {
            this.isSingle = isSingle;
            this.menus = menus;
        }
    }

    /**
     * One display row: key is the row label and value holds its display lines in order. When ids
     * is set, it carries the raw codes behind the value. initData builds every row with type 1.
     */
    public static class ItemBean extends BaseDataBean {
        public int type;
        public String key;
        public String[] value;
        public String[] ids;

        public ItemBean(int type, String key, String[] value) {
            this.type = type;
            this.key = key;
            this.value = value;
        }

        public ItemBean(int type, String key, String[] value, String[] ids) {
            this.type = type;
            this.key = key;
            this.value = value;
            this.ids = ids;
        }
    }

    /**
     * The three row groups initData fills, in the order rows are added: base info, schedule, and
     * booking plus remarks.
     */
    public static class DemandInfoBean extends BaseDataBean {
        public List<ItemBean> baseInfo = new ArrayList<>();
        public List<ItemBean> scheduleInfo = new ArrayList<>();
        public List<ItemBean> otherInfo = new ArrayList<>();
    }

    /**
     * 加载“我想要的行程”和“基础信息”的数据
     *
     * @param requirementDetailInfoBean 需求详细数据
     * @return 需求数据
     */
    public static DemandInfoBean initData(RequirementInfoBean.RequirementDetailInfoBean requirementDetailInfoBean) {
        // The input must be non-null because its demand is read at once; when demand is null, the
        // result has three empty lists.
        DemandInfoBean demandInfoBean = new DemandInfoBean();

        if (requirementDetailInfoBean.demand != null) {

            // Null sub-beans are replaced in the input object itself, so the caller's bean is
            // changed and later reads of base, scheduling and destine see empty beans instead of
            // null.
            if(requirementDetailInfoBean.demand.base == null){
                requirementDetailInfoBean.demand.base = new RequirementInfoBean.BaseBean();
            }

            String time = "";
            // A date range is shown only when both dates are non-empty and neither starts with
            // "1970". Otherwise a positive day_num gives a day count: day_num "5" yields
            // "5天（暂未确定出行时间）". With neither, time stays "".
            if(!TextUtils.isEmpty(requirementDetailInfoBean.demand.base.start_date) &&
                    !requirementDetailInfoBean.demand.base.start_date.startsWith("1970") &&
                    !TextUtils.isEmpty(requirementDetailInfoBean.demand.base.end_date)&&
                    !requirementDetailInfoBean.demand.base.end_date.startsWith("1970")){
                time = requirementDetailInfoBean.demand.base.start_date+"-"+requirementDetailInfoBean.demand.base.end_date;
            }else{
                if(ConvertUtils.stringToInt(requirementDetailInfoBean.day_num)>0){
                    time = requirementDetailInfoBean.day_num+"天（暂未确定出行时间）";
                }
            }

            //需求详情基础信息
            demandInfoBean.baseInfo.add(new ItemBean(1, KEY_NAME, new String[]{
                    requirementDetailInfoBean.demand.base.order_contact}));
            // The gender row keeps the raw code in ids next to its label, so the selected option
            // can be found again in genderMap.
            demandInfoBean.baseInfo.add(new ItemBean(1, KEY_GENDER, new String[]{
                    genderMap.get(requirementDetailInfoBean.demand.base.contact_sex)},
                    new String[]{requirementDetailInfoBean.demand.base.contact_sex}));
            demandInfoBean.baseInfo.add(new ItemBean(1, KEY_TELEPHONE, new String[]{
                    requirementDetailInfoBean.demand.base.order_phone}));
            // Only the first start city is shown; all target cities are joined with "、". The null
            // key makes listToString append the raw values with no map lookup.
            demandInfoBean.baseInfo.add(new ItemBean(1, KEY_START_CITY, new String[]{
                    !ListUtils.isEmpty(requirementDetailInfoBean.demand.base.start_city) ? requirementDetailInfoBean.demand.base.start_city.get(0) : ""}));
            demandInfoBean.baseInfo.add(new ItemBean(1, KEY_TARGET_CITY, new String[]{
                    listToString(requirementDetailInfoBean.demand.base.target_city, "、", null)}));
            // The travel-time row has two lines: the computed time, then whether the date is
            // adjustable, taken from dateMap.
            demandInfoBean.baseInfo.add(new ItemBean(1, KEY_TRAVEL_TIME, new String[]{
                    time, dateMap.get(requirementDetailInfoBean.demand.base.can_edit_date)}));

            // The custom-theme row exists only for order type "8"; for other types the row is
            // absent, not merely empty.
            if("8".equals(requirementDetailInfoBean.order_type)) {
                demandInfoBean.baseInfo.add(new ItemBean(1, KEY_CUSTOM_THEME, new String[]{
                        customTheme.get(requirementDetailInfoBean.demand.base.custom_type)}));
            }

            demandInfoBean.baseInfo.add(new ItemBean(1, KEY_ADULT_NUM, new String[]{
                    requirementDetailInfoBean.demand.base.adult_num}));
            demandInfoBean.baseInfo.add(new ItemBean(1, KEY_CHILDREN_NUM, new String[]{
                    requirementDetailInfoBean.demand.base.children_num}));
            // The people row's first line is people_num followed by "位", or "" when people_num is
            // empty. The second line is the per-category breakdown from getTouristsMember.
            demandInfoBean.baseInfo.add(new ItemBean(1, KEY_PEOPLE_NUM, new String[]{
                    !TextUtils.isEmpty(requirementDetailInfoBean.demand.base.people_num)?requirementDetailInfoBean.demand.base.people_num+"位":"",
                    getTouristsMember(requirementDetailInfoBean.demand.base.adult_num,
                            requirementDetailInfoBean.demand.base.elderly_num,
                            requirementDetailInfoBean.demand.base.children_num,
                            requirementDetailInfoBean.demand.base.baby_num,
                            requirementDetailInfoBean.demand.base.gravida_num)}));

            // The same per_budget code reads from a different table by order type: code "4" shows
            // "5000-10000元/人" for type "8" and "15000-25000元/人" otherwise.
            if("8".equals(requirementDetailInfoBean.order_type)) {
                demandInfoBean.baseInfo.add(new ItemBean(1, KEY_BUDGET, new String[]{
                        groupBudgetMap.get(requirementDetailInfoBean.demand.base.per_budget)}));
            }else{
                demandInfoBean.baseInfo.add(new ItemBean(1, KEY_BUDGET, new String[]{
                        budgetMap.get(requirementDetailInfoBean.demand.base.per_budget)}));
            }


            if (requirementDetailInfoBean.demand.scheduling == null) {
                requirementDetailInfoBean.demand.scheduling = new RequirementInfoBean.SchedulingBean();
            }

            //需求详情行程安排
            demandInfoBean.scheduleInfo.add(new ItemBean(1, KEY_STROKE_RHYTHM, new String[]{
                    strokeRhythmMap.get(requirementDetailInfoBean.demand.scheduling.trip_rhythm)}));
            // Play and diet preferences are lists of codes. Passing the row label as key makes
            // listToString translate each code and drop any code not in the map.
            demandInfoBean.scheduleInfo.add(new ItemBean(1, KEY_TRAVEL, new String[]{
                    listToString(requirementDetailInfoBean.demand.scheduling.play_prefer, "、", KEY_TRAVEL)}));
            demandInfoBean.scheduleInfo.add(new ItemBean(1, KEY_DIET, new String[]{
                    listToString(requirementDetailInfoBean.demand.scheduling.food_prefer, "、", KEY_DIET)}));
            demandInfoBean.scheduleInfo.add(new ItemBean(1, KEY_SHOPPING, new String[]{
                    shoppingMap.get(requirementDetailInfoBean.demand.scheduling.shop_demand)}));

            // Order type "8" skips these two rows, so its schedule list has four rows instead of
            // six.
            if(!"8".equals(requirementDetailInfoBean.order_type)){//预算包团定制无交通与地陪
                demandInfoBean.scheduleInfo.add(new ItemBean(1, KEY_TRAFFIC, new String[]{
                        listToString(requirementDetailInfoBean.demand.scheduling.traffic_demand, "、", KEY_TRAFFIC)}));
                demandInfoBean.scheduleInfo.add(new ItemBean(1, KEY_ACCOMPANY, new String[]{
                        guideMap.get(requirementDetailInfoBean.demand.scheduling.guide_demand)}));
            }

            if (requirementDetailInfoBean.demand.destine == null) {
                requirementDetailInfoBean.demand.destine = new RequirementInfoBean.DestineBean();
            }

            RequirementInfoBean.DestineBean destineBean = requirementDetailInfoBean.demand.destine;

            //预订需求
            demandInfoBean.otherInfo.add(new ItemBean(1, KEY_AIR_TICKET, "1".equals(destineBean.flight_scheduled) ? getFlightRequirement(
                    destineBean.flight_scheduled, destineBean.space_flight, destineBean.takeoff_time,
                    destineBean.flight_turn, destineBean.flight_scheduled_note) : "2".equals(destineBean.flight_scheduled) ?
                    getRequirementInfo(scheduleMap.get(destineBean.flight_scheduled), destineBean.flight_number, destineBean.flight_scheduled_note) :
                    getRequirementInfo(scheduleMap.get(destineBean.flight_scheduled),destineBean.flight_scheduled_note),
                    new String[]{destineBean.flight_scheduled}));
            // The hotel row follows the same pattern: "1" gives the stay preferences, "2" lists
            // the booked hotels through the three-argument getHotelInfo, and any other code gives
            // the label and note.
            demandInfoBean.otherInfo.add(new ItemBean(1, KEY_HOTEL, "1".equals(destineBean.hotel_scheduled) ? getHotelRequirement(
                    destineBean.hotel_scheduled, destineBean.hotel_tag1, destineBean.room_prefer, destineBean.hotel_scheduled_note) :
                    "2".equals(destineBean.hotel_scheduled) ? getHotelInfo(destineBean.hotel_scheduled, destineBean.hotel_reserved_array, destineBean.hotel_scheduled_note) :
                    getRequirementInfo(scheduleMap.get(destineBean.hotel_scheduled),destineBean.hotel_scheduled_note),new String[]{destineBean.hotel_scheduled}));
            // The three extra booking rows exist only for order type "8", and they sit between the
            // hotel row and the ticket row.
            if("8".equals(requirementDetailInfoBean.order_type)) {
                demandInfoBean.otherInfo.add(new ItemBean(1, KEY_LOCAL_CAR, getRequirementInfo(reserveMap.get(destineBean.bus_scheduled), destineBean.bus_scheduled_note), new String[]{destineBean.bus_scheduled}));
                demandInfoBean.otherInfo.add(new ItemBean(1, KEY_FOLLOW_GUIDOR, getRequirementInfo(reserveMap.get(destineBean.guide_scheduled), destineBean.guide_scheduled_note), new String[]{destineBean.guide_scheduled}));
                demandInfoBean.otherInfo.add(new ItemBean(1, KEY_DINING_ARRANGEMENT, getRequirementInfo(reserveMap.get(destineBean.meals_scheduled), destineBean.meals_scheduled_note), new String[]{destineBean.meals_scheduled}));
            }
            // Tickets and insurance share playOrInsuranceMap. getRequirementInfo drops a null
            // label or an empty note, so a row can shrink to one line or to a single "".
            demandInfoBean.otherInfo.add(new ItemBean(1, KEY_PLAY, getRequirementInfo(playOrInsuranceMap.get(destineBean.ticket_play), destineBean.ticket_play_note), new String[]{destineBean.ticket_play}));
            demandInfoBean.otherInfo.add(new ItemBean(1, KEY_VISA, getRequirementInfo(visaMap.get(destineBean.is_visa), destineBean.is_visa_note), new String[]{destineBean.is_visa}));
            demandInfoBean.otherInfo.add(new ItemBean(1, KEY_TRAVEL_INSURANCE, getRequirementInfo(playOrInsuranceMap.get(destineBean.travel_insurance), destineBean.travel_insurance_note), new String[]{destineBean.travel_insurance}));

            // The remark row carries the same text as both value and ids.
            demandInfoBean.otherInfo.add(new ItemBean(1, KEY_COMMENT, new String[]{destineBean.destine_mark},new String[]{destineBean.destine_mark}));
        }

        return demandInfoBean;
    }

    /**
     * Returns null for any key without a mapped option set, including the name, phone and city
     * labels. This overload always offers budgetMap for the budget key.
     */
    public static ItemMenu getMenuData(Context context, String key) {
        ItemMenu itemMenu = null;

        if (KEY_CUSTOM_THEME.equals(key)) {
            itemMenu = new ItemMenu(true, customTheme);
        } else if (KEY_BUDGET.equals(key)) {
            itemMenu = new ItemMenu(true, budgetMap);
        } else if (KEY_STROKE_RHYTHM.equals(key)) {
            itemMenu = new ItemMenu(true, strokeRhythmMap);
        } else if (KEY_TRAFFIC.equals(key)) {
            itemMenu = new ItemMenu(false, trafficMap);
        } else if (KEY_TRAVEL.equals(key)) {
            itemMenu = new ItemMenu(false, travelMap);
        } else if (KEY_DIET.equals(key)) {
            itemMenu = new ItemMenu(false, dietMap);
        } else if (KEY_SHOPPING.equals(key)) {
            itemMenu = new ItemMenu(true, shoppingMap);
        } else if (KEY_ACCOMPANY.equals(key)) {
            itemMenu = new ItemMenu(true, guideMap);
        } else if (KEY_VISA.equals(key)) {
            itemMenu = new ItemMenu(true, visaMap);
        } else if (KEY_AIR_TICKET.equals(key)) {
            itemMenu = new ItemMenu(true, scheduleMap);
        } else if (KEY_HOTEL.equals(key)) {
            itemMenu = new ItemMenu(true, scheduleMap);
        }

        return itemMenu;
    }

    /**
     * Same mapping as the other overload, except that for the budget key isGroup chooses
     * groupBudgetMap over budgetMap; it should be called with isGroup true for order type "8" so
     * the menu codes match what initData displays.
     */
    public static ItemMenu getMenuData(String key, boolean isGroup) {
        ItemMenu itemMenu = null;

        if (KEY_CUSTOM_THEME.equals(key)) {
            itemMenu = new ItemMenu(true, customTheme);
        } else if (KEY_BUDGET.equals(key)) {
            //预算区分
            if(isGroup){
                itemMenu = new ItemMenu(true, groupBudgetMap);
            }else{
                itemMenu = new ItemMenu(true, budgetMap);
            }
        } else if (KEY_STROKE_RHYTHM.equals(key)) {
            itemMenu = new ItemMenu(true, strokeRhythmMap);
        } else if (KEY_TRAFFIC.equals(key)) {
            itemMenu = new ItemMenu(false, trafficMap);
        } else if (KEY_TRAVEL.equals(key)) {
            itemMenu = new ItemMenu(false, travelMap);
        } else if (KEY_DIET.equals(key)) {
            itemMenu = new ItemMenu(false, dietMap);
        } else if (KEY_SHOPPING.equals(key)) {
            itemMenu = new ItemMenu(true, shoppingMap);
        } else if (KEY_ACCOMPANY.equals(key)) {
            itemMenu = new ItemMenu(true, guideMap);
        } else if (KEY_VISA.equals(key)) {
            itemMenu = new ItemMenu(true, visaMap);
        } else if (KEY_AIR_TICKET.equals(key)) {
            itemMenu = new ItemMenu(true, scheduleMap);
        } else if (KEY_HOTEL.equals(key)) {
            itemMenu = new ItemMenu(true, scheduleMap);
        }

        return itemMenu;
    }

    /**
     * 用分隔符拼接非空元素；分隔符为空时只返回第一个元素
     */
    public static String arrayToString(String[] array, String join) {
        // A null or empty array gives "".
        if (array != null && array.length > 0) {
            StringBuilder builder = new StringBuilder();

            // With a non-empty join, empty elements are skipped. The final deleteCharAt removes
            // one character, so with a one-character join such as "、" the trailing separator is
            // dropped. For example, {"a", "", "b"} with "、" gives "a、b". With an empty join, only
            // array[0] is used.
            if (!TextUtils.isEmpty(join)) {
                for (String value : array) {
                    if (!TextUtils.isEmpty(value)) {
                        builder.append(value).append(join);
                    }
                }

                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            } else {
                builder.append(array[0]);
            }

            return builder.toString();
        }

        return "";
    }

    /**
     * Each code is translated through the map chosen by key, and the results are joined with "、".
     * For any other key nothing is appended, so the result is "".
     */
    public static String getTextById(List<String> list, String key) {
        StringBuilder builder = new StringBuilder();

        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (KEY_TRAFFIC.equals(key)) {
                    builder.append(trafficMap.get(list.get(i))).append("、");
                } else if (KEY_TRAVEL.equals(key)) {
                    builder.append(travelMap.get(list.get(i))).append("、");
                } else if (KEY_DIET.equals(key)) {
                    builder.append(dietMap.get(list.get(i))).append("、");
                }
            }

            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }

        return builder.toString();
    }

    /**
     * For the traffic, travel and diet keys, each code is translated and unmapped codes are
     * skipped. With key KEY_TRAVEL, ["1", "50"] gives "地标建筑、其它". Any other key, null included,
     * joins the raw values.
     */
    public static String listToString(Collection<String> list, String join, String key) {
        StringBuilder builder = new StringBuilder();

        if (list != null && list.size() > 0) {
            for (String value : list) {
                if (KEY_TRAFFIC.equals(key)) {
                    if (trafficMap.get(value) != null) {
                        builder.append(trafficMap.get(value)).append(join);
                    }
                } else if (KEY_TRAVEL.equals(key)) {
                    if (travelMap.get(value) != null) {
                        builder.append(travelMap.get(value)).append(join);
                    }
                } else if (KEY_DIET.equals(key)) {
                    if (dietMap.get(value) != null) {
                        builder.append(dietMap.get(value)).append(join);
                    }
                } else {
                    builder.append(value).append(join);
                }
            }

            // Removes one trailing character, which is the whole separator only when join is one
            // character long; initData always passes "、".
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }

        return builder.toString();
    }


    /**
     * Each category is added only when its count is non-empty and not "0", followed by the
     * full-width "，". Adult "2", elderly "0", children "1" gives "成人2，儿童1". All empty or "0" gives
     * "".
     */
    private static String getTouristsMember(String adult, String elderly, String children, String baby, String gravida) {
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(adult) && !"0".equals(adult)) {
            builder.append("成人").append(adult).append("，");
        }

        if (!TextUtils.isEmpty(elderly) && !"0".equals(elderly)) {
            builder.append("老人").append(elderly).append("，");
        }

        if (!TextUtils.isEmpty(children) && !"0".equals(children)) {
            builder.append("儿童").append(children).append("，");
        }

        if (!TextUtils.isEmpty(baby) && !"0".equals(baby)) {
            builder.append("婴儿").append(baby).append("，");
        }

        if (!TextUtils.isEmpty(gravida) && !"0".equals(gravida)) {
            builder.append("孕妇").append(gravida).append("，");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * Non-empty arguments are joined with "&" and split again, which drops empty and null values.
     * ("需要", null, "备注") gives {"需要", "备注"}. Because split removes trailing empty strings, but
     * "".split("&") still returns one element, all-empty input gives {""} rather than an empty
     * array.
     */
    private static String[] getRequirementInfo(String... ss) {
        StringBuilder builder = new StringBuilder();
        if(ss!=null&&ss.length>0){
        for (String s : ss) {
            if (!TextUtils.isEmpty(s)) {
                builder.append(s).append("&");
            }
        }}
        return builder.toString().split("&");
    }

    /**
     * Builds the status label, then prefixed lines for the preferred stay type (through
     * hotelTypeMap) and the room preference, then the note. Any empty input is left out, and the
     * lines come back in that fixed order.
     */
    private static String[] getHotelRequirement(String hotel_scheduled, String hotel_tag, String room_prefer, String hotel_scheduled_note) {
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(scheduleMap.get(hotel_scheduled))) {
            builder.append(scheduleMap.get(hotel_scheduled)).append("&");
        }

        if (!TextUtils.isEmpty(hotel_tag)) {
            builder.append("倾向入住：").append(hotelTypeMap.get(hotel_tag)).append("&");
        }

        if (!TextUtils.isEmpty(room_prefer)) {
            builder.append("房型偏好：").append(room_prefer).append("&");
        }

        if (!TextUtils.isEmpty(hotel_scheduled_note)) {
            builder.append(hotel_scheduled_note).append("&");
        }

        return builder.toString().split("&");
    }

    /**
     * Gives the status label, then a name line and a stay-dates line for each booked hotel, so a
     * list of n hotels yields 2n+1 entries.
     */
    private static String[] getHotelInfo(String hotel_scheduled, List<RequirementInfoBean.HotelReservedArrayBean> hotel_reserved_array) {
        String[] ret = null;

        if (ListUtils.isEmpty(hotel_reserved_array)) {
            ret = new String[1];
            ret[0] = scheduleMap.get(hotel_scheduled);
        } else {
            ret = new String[hotel_reserved_array.size() * 2 + 1];

            ret[0] = scheduleMap.get(hotel_scheduled);
            int i = 1;
            StringBuilder builder = new StringBuilder();
            for (RequirementInfoBean.HotelReservedArrayBean hotel : hotel_reserved_array) {
                builder.setLength(0);
                ret[i++] = hotel.hotel_name;
                builder.append("入住时间：").append(hotel.hotel_start).append("-").append(hotel.hotel_end);
                ret[i++] = builder.toString();
            }
        }

        return ret;
    }

    /**
     * Sizes the array before filling it: 2n+1 entries, or 2n+2 when there is a note. The note goes
     * in the last slot first, and the loop then fills slots 1 to 2n. Two hotels with a note give
     * [label, name1, dates1, name2, dates2, note]. An empty list gives [label] or [label, note].
     */
    private static String[] getHotelInfo(String hotel_scheduled, List<RequirementInfoBean.HotelReservedArrayBean> hotel_reserved_array,String hotel_scheduled_note) {
        String[] ret = null;

        if (ListUtils.isEmpty(hotel_reserved_array)) {
            if (!TextUtils.isEmpty(hotel_scheduled_note)) {
                ret = new String[2];
                ret[0] = scheduleMap.get(hotel_scheduled);
                ret[1] = hotel_scheduled_note;
            } else {
                ret = new String[1];
                ret[0] = scheduleMap.get(hotel_scheduled);
            }
        } else {
            if (!TextUtils.isEmpty(hotel_scheduled_note)) {
                ret = new String[hotel_reserved_array.size() * 2 + 2];
                ret[ret.length - 1] = hotel_scheduled_note;
            } else {
                ret = new String[hotel_reserved_array.size() * 2 + 1];
            }

            ret[0] = scheduleMap.get(hotel_scheduled);
            int i = 1;
            StringBuilder builder = new StringBuilder();
            for (RequirementInfoBean.HotelReservedArrayBean hotel : hotel_reserved_array) {
                builder.setLength(0);
                ret[i++] = hotel.hotel_name;
                builder.append("入住时间：").append(hotel.hotel_start).append("-").append(hotel.hotel_end);
                ret[i++] = builder.toString();
            }
        }

        return ret;
    }

    /**
     * Builds the status label, then lines for seat class, take-off time and whether transfers are
     * accepted, each translated through its own map, then the free note. Empty inputs are skipped,
     * and "&" is only a join character that split removes.
     */
    private static String[] getFlightRequirement(String flight_scheduled, String space_flight, String takeoff_time, String flight_turn, String flight_scheduled_note) {
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(scheduleMap.get(flight_scheduled))) {
            builder.append(scheduleMap.get(flight_scheduled)).append("&");
        }

        if (!TextUtils.isEmpty(space_flight)) {
            builder.append("舱位要求：").append(flightSeatMap.get(space_flight)).append("&");
        }

        if (!TextUtils.isEmpty(takeoff_time)) {
            builder.append("起飞时间：").append(flightTimeMap.get(takeoff_time)).append("&");
        }

        if (!TextUtils.isEmpty(flight_turn)) {
            builder.append("是否接受转机：").append(flightTurnMap.get(flight_turn)).append("&");
        }

        if (!TextUtils.isEmpty(flight_scheduled_note)) {
            builder.append(flight_scheduled_note).append("&");
        }

        return builder.toString().split("&");
    }


}
