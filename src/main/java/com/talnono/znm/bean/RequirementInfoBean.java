/*
 * Response model for the full requirement. RequirementDetailInfoBean carries status strings, the
 * referenced route, modification records and a DemandBean. The DemandBean groups three form
 * sections: base, destine and scheduling. Most form strings in those sections start as "" and most
 * list fields as empty ArrayLists, so a freshly constructed section yields "" or an empty list
 * instead of null. Fields without an initializer, such as the note fields, custom_type and
 * play_other, start as null.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认需求
 */
public class RequirementInfoBean extends BaseProtocolBean {

    public RequirementDetailInfoBean data;

    /**
     * One reserved hotel with name, start and end strings. DestineBean keeps a list of these next
     * to its single hotel_name1, hotel_start1 and hotel_end1 fields.
     */
    public static class HotelReservedArrayBean extends BaseDataBean {
        public String hotel_end;
        public String hotel_name;
        public String hotel_start;
    }


    public static class DestineBean extends BaseDataBean {

        /**
         * The note fields and a few value fields in this block have no initializer and are null
         * until set, unlike the fields below that default to "".
         */
        public String ticket_play_note;
        public String travel_insurance_note;
        public String bus_scheduled_note;
        public String bus_scheduled;
        public String guide_scheduled_note;
        public String guide_scheduled;
        public String flight_scheduled_note;
        public String meals_scheduled_note;
        public String meals_scheduled;
        public String is_visa_note;

        public String is_visa = "";
        public String flight_scheduled = "";
        public String flight_number = "";
        public String space_flight = "";
        public String takeoff_time = "";

        public String flight_turn = "";
        public String turn_number = "";
        public String hotel_scheduled_note;
        public String hotel_scheduled = "";
        public String hotel_tag1 = "";

        public String hotel_tag2_other = "";
        public String room_prefer = "";
        public String book_route = "";
        public String is_package = "";
        public String destine_mark = "";

        public String hotel_name1 = "";
        public String hotel_start1 = "";
        public String hotel_end1 = "";
        /**
         * Starts as an empty mutable list, so entries can be added without a null check.
         */
        public List<HotelReservedArrayBean> hotel_reserved_array = new ArrayList<>();

        public String ticket_play = "";
        public String travel_insurance = "";
    }

    public static class SchedulingBean extends BaseDataBean {

        public String trip_rhythm = "";
        public String food_other = "";
        public String shop_demand = "";
        public String guide_demand = "";
        /**
         * play_other is the only string in this section without an initializer, so it can be null
         * while its siblings default to "".
         */
        public String play_other;
        public String place_tag1 = "";
        public String shop_other = "";
        public String guide_other = "";

        public List<String> trip_prefer = new ArrayList<>();
        public List<String> traffic_demand = new ArrayList<>();
        public List<String> play_prefer = new ArrayList<>();
        public List<String> food_prefer = new ArrayList<>();
    }

    public static class BaseBean extends BaseDataBean {

        /**
         * custom_type has no initializer and can be null; every other string in this section
         * starts as "".
         */
        public String custom_type;
        public String order_contact = "";
        public String contact_sex = "";
        public String order_phone = "";
        public String can_edit_date = "";
        /**
         * Head counts and budgets are kept as strings; any sum or comparison across them needs
         * parsing first.
         */
        public String people_num = "";
        public String adult_num = "";
        public String elderly_num = "";
        public String children_num = "";
        public String baby_num = "";
        public String gravida_num = "";
        public String trip_budget = "";
        public String budget_tag = "";
        public String per_budget = "";
        public String english = "";
        public String start_date = "";
        public String end_date = "";

        public List<String> budget_text = new ArrayList<>();
        public List<String> start_city = new ArrayList<>();
        public List<String> target_city = new ArrayList<>();
    }

    /**
     * Groups the three form sections; none is initialized, so each stays null until assigned.
     */
    public static class DemandBean extends BaseDataBean {

        public BaseBean base;
        public DestineBean destine;
        public SchedulingBean scheduling;
    }

    public static class RouteInfoBean extends BaseDataBean {
        public String route_hash;
        public String route_icon;
        public String route_title;
        public String route_url;
        public String trip_route_id;
    }

    public static class RequirementDetailInfoBean extends BaseDataBean {

        /**
         * 订单类型:玩家专属
         */
        public static final String ORDER_TYPE_GROUP = "8";

        /**
         * Plain flag that starts false; this class never changes it.
         */
        public boolean isConstructed = false;

        /**
         * 子状态：1:等待中 2:定单 3:提交 4:取消
         */
        public String child_status;
        public String url;
        public String day_num;
        /**
         * 需求状态：0:未预定 1:已预定 2:已锁定
         */
        public String status;
        /**
         * 个人信息的状态以及列表： 0:未填写 1:客人已填写
         */
        public ArrayList<String> conf;
        /**
         * Unlike RequirementBean.RequirementItemBean, status and count here are strings and conf
         * is an ArrayList rather than an array.
         */
        public String count;

        public String pricing_id;
        public String order_status;
        /**
         * Reuses RequirementBean's record type, so changes to that type's fields apply here too.
         */
        public ArrayList<RequirementBean.ModifyRecordBean> list;
        public DemandBean demand;
        public RouteInfoBean ref_route;

        /**
         * Compared as text; the ORDER_TYPE_GROUP constant above is the string "8", so a check
         * against it is a string comparison, not a numeric one.
         */
        public String order_type;
        public String user_id;

    }
}
