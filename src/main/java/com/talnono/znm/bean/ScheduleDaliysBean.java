/*
 * Describes a schedule response as a tree of public-field beans. ScheduleDaliysBean holds one
 * SchduleDaliysData, which holds introduce entries and a list of SchduleRouteList routes. Each
 * route nests its places, matter entries, daliys items, calendar days and one ScheduleDesigner,
 * whose identity list holds ScheduleDesignerIdentity tags. No class here has methods beyond
 * toString, so the field types alone set the shape of the tree. Most values are Strings, including
 * dates, prices, coordinates and flags, so anyone needing numbers must parse them first.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDaliysBean extends BaseProtocolBean {

    /**
     * Stays null until assigned. toString then prints data=null rather than throwing, because
     * string concatenation turns a null reference into the text null.
     */
    public SchduleDaliysData data;

    @Override
    public String toString() {
        // Only data is printed. The nested toString methods run in turn, so one call dumps the
        // whole route tree, which can be long for a multi-day route.
        return "ScheduleDaliysBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Top-level payload. introduce and list are plain ArrayLists that are null until set, so code
     * that loops over them must check for null first.
     */
    public static class SchduleDaliysData extends BaseDataBean {

        /**
         * An int, so it reads 0 when never set. It is left out of toString, so log output does not
         * show it.
         */
        public int demo;
        public ArrayList<SchduleIntroduce> introduce;
        public ArrayList<SchduleRouteList> list;

        @Override
        public String toString() {
            // Prints introduce and list only. Each ArrayList prints its elements through their own
            // toString, giving text such as [SchduleIntroduce{title='a', text='b'}].
            return "SchduleDaliysData{" +
                    "introduce=" + introduce +
                    ", list=" + list +
                    '}';
        }
    }

    /**
     * A title and text pair. Entries of this type fill SchduleDaliysData.introduce.
     */
    public static class SchduleIntroduce extends BaseDataBean {

        public String title;
        public String text;

        @Override
        public String toString() {
            return "SchduleIntroduce{" +
                    "title='" + title + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    /**
     * One route. Its isSelected flag starts true on every new instance, so a freshly built route
     * counts as selected until something sets it false.
     */
    public static class SchduleRouteList extends BaseDataBean {

        //前端字段
        public boolean isSelected = true;

        public String trip_route_id;//行程ID
        public String route_title;//行程名称
        public String route_hash;//行程号
        public String route_icon;//行程icon
        public String route_price;//价格
        public String date_start;//开始日期
        public String date_end;//结束日期
        /**
         * is_myroute, fee_count and order_status are Strings like the fields above them. Any flag
         * or count test on them needs an equals comparison or parsing.
         */
        public String is_myroute;
        public String fee_count;
        public String order_status;
        /**
         * An int that reads 0 when absent, separate from the demo field of SchduleDaliysData.
         */
        public int demo;
        /**
         * place_list, matter, daliys and calendar are independent lists on the same route. Nothing
         * in these classes links an entry in one list to an entry in another, and any of them can
         * be null.
         */
        public ArrayList<ScheduleDaliysPlace> place_list;
        public ArrayList<ScheduleDaliysMatter> matter;
        public ArrayList<ScheduleDaliysItemBean> daliys;
        public ArrayList<ScheduleDaliysCalendar> calendar;
        /**
         * A single designer object, not a list. It is not included in this class's toString.
         */
        public ScheduleDesigner designer;

        @Override
        public String toString() {
            // Prints isSelected, the id, title, hash, icon, price and date strings, and the four
            // lists. It leaves out is_myroute, fee_count, order_status, demo and designer.
            return "SchduleRouteList{" +
                    "isSelected=" + isSelected +
                    ", trip_route_id='" + trip_route_id + '\'' +
                    ", route_title='" + route_title + '\'' +
                    ", route_hash='" + route_hash + '\'' +
                    ", route_icon='" + route_icon + '\'' +
                    ", route_price='" + route_price + '\'' +
                    ", date_start='" + date_start + '\'' +
                    ", date_end='" + date_end + '\'' +
                    ", place_list=" + place_list +
                    ", matter=" + matter +
                    ", daliys=" + daliys +
                    ", calendar=" + calendar +
                    '}';
        }
    }

    /**
     * A place on a route. Every field is a String, including id, parent_id, level, coordinates and
     * the money range, so a check such as money_min below money_max must parse both values first.
     */
    public static class ScheduleDaliysPlace extends BaseDataBean {

        public String id;
        public String place_name_cn;
        public String place_name_en;
        public String place_name_alias;
        public String place_name_letter;
        public String parent_id;
        public String place_img;
        public String user_id;
        public String weight;
        public String level;
        public String type;
        public String country_id;
        public String country_name;
        public String place_desc;
        public String is_hot;
        public String longitude;
        public String latitude;
        public String money_max;
        public String money_min;
        public String create_time;
        public String status;
        public String is_foreign;

        @Override
        public String toString() {
            // Prints every field of the place except is_foreign.
            return "ScheduleDaliysPlace{" +
                    "id='" + id + '\'' +
                    ", place_name_cn='" + place_name_cn + '\'' +
                    ", place_name_en='" + place_name_en + '\'' +
                    ", place_name_alias='" + place_name_alias + '\'' +
                    ", place_name_letter='" + place_name_letter + '\'' +
                    ", parent_id='" + parent_id + '\'' +
                    ", place_img='" + place_img + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", weight='" + weight + '\'' +
                    ", level='" + level + '\'' +
                    ", type='" + type + '\'' +
                    ", country_id='" + country_id + '\'' +
                    ", country_name='" + country_name + '\'' +
                    ", place_desc='" + place_desc + '\'' +
                    ", is_hot='" + is_hot + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", money_max='" + money_max + '\'' +
                    ", money_min='" + money_min + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    /**
     * A matter entry of a route. It carries point, contact, coordinate, note, booking and type
     * fields, plus a list of image strings.
     */
    public static class ScheduleDaliysMatter extends BaseDataBean {
        /**
         * Starts false on each new instance. No method in this class changes it; it is a plain
         * public flag.
         */
        public boolean is_open = false;

        public String point_id;
        public String title;
        public String title_en;
        public String is_foreign;
        public String city_text;
        public String icon;
        public String daliy_type;
        public String phone;
        public String address;
        public String poi_lng;
        public String poi_lat;
        public String daliy_note;//小贴士
        public String note;//描述
        public String book_order;
        public String book_url;
        /**
         * type_id is an int and reads 0 when absent, while the related type_text, data_type and
         * tips_id are Strings that stay null.
         */
        public int type_id;
        public String type_text;
        public String data_type;
        public String tips_id;
        /**
         * Null until set, not an empty list, so an image count must check for null first.
         */
        public ArrayList<String> imgs;

        @Override
        public String toString() {
            // Stops at daliy_note. note, book_order, book_url, the type fields, imgs and is_open
            // do not appear in the printed text.
            return "ScheduleDaliysMatter{" +
                    "point_id='" + point_id + '\'' +
                    ", title='" + title + '\'' +
                    ", title_en='" + title_en + '\'' +
                    ", is_foreign='" + is_foreign + '\'' +
                    ", city_text='" + city_text + '\'' +
                    ", icon='" + icon + '\'' +
                    ", daliy_type='" + daliy_type + '\'' +
                    ", phone='" + phone + '\'' +
                    ", address='" + address + '\'' +
                    ", poi_lng='" + poi_lng + '\'' +
                    ", poi_lat='" + poi_lat + '\'' +
                    ", daliy_note='" + daliy_note + '\'' +
                    '}';
        }
    }

    /**
     * One calendar day of a route. month, day, day_index and week are Strings, so ordering days
     * requires parsing, for example "10" sorts before "9" as text.
     */
    public static class ScheduleDaliysCalendar extends BaseDataBean {

        public String month;
        public String day;
        public String day_index;
        public String week;
        public String thinking;
        public String thinking_title;
        public String day_title;

        /**
         * Both flags start false and are independent of each other. Setting one does not change
         * the other.
         */
        public boolean is_open = false;
        public boolean need_open = false;

        @Override
        public String toString() {
            // Prints month, day and thinking only. week, day_index, the title fields and both
            // flags are left out.
            return "ScheduleDaliysCalendar{" +
                    "month='" + month + '\'' +
                    ", day='" + day + '\'' +
                    ", thinking='" + thinking + '\'' +
                    '}';
        }
    }

    /**
     * One daliys item. A single flat class holds general point fields, start and target city,
     * coordinate and time fields, and route fields. Nothing here checks which group is filled for
     * a given item.
     */
    public static class ScheduleDaliysItemBean extends BaseDataBean {

        public String daliy_date_md;
        public String trip_route_id;
        public String index;
        public String book_order;
        public String daliy_id;
        public String daliy_time;
        public String daliy_time_text;
        public String daliy_title;
        public String title;
        public String title_en;
        public String title_loc;
        public String icon;
        public String is_foreign;
        public String is_foreignForMap;
        public String pre_city_text;
        public String poi_lat;
        public String poi_lng;
        public String location;
        public String daliy_type;
        public String daliy_note;
        public String note;
        public String address;
        public String phone;
        public String point_id;
        public String daliy_date;
        public String bgcolor;
        public String textcolor;
        public String city_text;

        /**
         * An int among String neighbours, so a missing value reads as 0 and cannot be told apart
         * from an explicit 0.
         */
        public int traffic_type; // 	0/住/1飞/2火/3船

        public String start_icon;
        public String end_icon;
        public String start_city;
        public String start_city_en;
        public String start_point_id;
        public String start_lng;
        public String start_lat;
        public String target_city;
        public String target_city_en;
        public String target_point_id;
        public String target_lng;
        public String target_lat;
        public String number_flight;
        public String start_time;
        public String arrive_time;
        public String arrive_city;
        public String arrive_day_num;
        public String airline;
        public String traffic_phone;
        public String word_url;
        public String url;

        public String route_title;
        public String route_icon;
        public String route_price;
        public String day_index;

        //定位属性
        public String location_country;//国家

        public String traffic_mobile;
        public String traffic_stime;
        public String traffic_etime;
        public String city_text_en;

        public String flight_time;

        /**
         * An int that reads 0 when absent, unlike the String counts elsewhere in this file.
         */
        public int poi_num;
        public String type_text;
        public int type_id;
        public String data_type;
        public String tips_id;

        /**
         * Declared as List rather than ArrayList, unlike the other collections here. It is null
         * until set.
         */
        public List<Transfer> transfer;

        public ArrayList<String> imgs;

        /**
         * These four fields start as false, 0, 0 and false on each new instance. None of them is
         * printed by toString.
         */
        public boolean can_notify = false;
        public long startTimeLong;

        public int status = 0;
        public boolean is_open = false;


        @Override
        public String toString() {
            // Prints most String fields and traffic_type. It omits title_loc, arrive_city,
            // arrive_day_num, airline, city_text_en, flight_time, poi_num, the type fields,
            // transfer, imgs, can_notify, startTimeLong, status and is_open.
            return "ScheduleDaliysItemBean{" +
                    "daliy_date_md='" + daliy_date_md + '\'' +
                    ", trip_route_id='" + trip_route_id + '\'' +
                    ", index='" + index + '\'' +
                    ", book_order='" + book_order + '\'' +
                    ", daliy_id='" + daliy_id + '\'' +
                    ", daliy_time='" + daliy_time + '\'' +
                    ", daliy_time_text='" + daliy_time_text + '\'' +
                    ", daliy_title='" + daliy_title + '\'' +
                    ", title='" + title + '\'' +
                    ", title_en='" + title_en + '\'' +
                    ", icon='" + icon + '\'' +
                    ", is_foreign='" + is_foreign + '\'' +
                    ", is_foreignForMap='" + is_foreignForMap + '\'' +
                    ", pre_city_text='" + pre_city_text + '\'' +
                    ", poi_lat='" + poi_lat + '\'' +
                    ", poi_lng='" + poi_lng + '\'' +
                    ", location='" + location + '\'' +
                    ", daliy_type='" + daliy_type + '\'' +
                    ", daliy_note='" + daliy_note + '\'' +
                    ", address='" + address + '\'' +
                    ", phone='" + phone + '\'' +
                    ", point_id='" + point_id + '\'' +
                    ", daliy_date='" + daliy_date + '\'' +
                    ", bgcolor='" + bgcolor + '\'' +
                    ", textcolor='" + textcolor + '\'' +
                    ", city_text='" + city_text + '\'' +
                    ", traffic_type=" + traffic_type +
                    ", start_icon='" + start_icon + '\'' +
                    ", end_icon='" + end_icon + '\'' +
                    ", start_city='" + start_city + '\'' +
                    ", start_city_en='" + start_city_en + '\'' +
                    ", start_point_id='" + start_point_id + '\'' +
                    ", start_lng='" + start_lng + '\'' +
                    ", start_lat='" + start_lat + '\'' +
                    ", target_city='" + target_city + '\'' +
                    ", target_city_en='" + target_city_en + '\'' +
                    ", target_point_id='" + target_point_id + '\'' +
                    ", target_lng='" + target_lng + '\'' +
                    ", target_lat='" + target_lat + '\'' +
                    ", number_flight='" + number_flight + '\'' +
                    ", start_time='" + start_time + '\'' +
                    ", arrive_time='" + arrive_time + '\'' +
                    ", traffic_phone='" + traffic_phone + '\'' +
                    ", word_url='" + word_url + '\'' +
                    ", url='" + url + '\'' +
                    ", route_title='" + route_title + '\'' +
                    ", route_icon='" + route_icon + '\'' +
                    ", route_price='" + route_price + '\'' +
                    ", day_index='" + day_index + '\'' +
                    ", location_country='" + location_country + '\'' +
                    ", traffic_mobile='" + traffic_mobile + '\'' +
                    ", traffic_stime='" + traffic_stime + '\'' +
                    ", traffic_etime='" + traffic_etime + '\'' +
                    '}';
        }
    }

    /**
     * Holds one city String. Entries of this type fill ScheduleDaliysItemBean.transfer.
     */
    public static class Transfer extends BaseDataBean {
        public String city;
    }

    /**
     * A route's designer. All fields are Strings, and identity holds zero or more tag entries, or
     * null when unset.
     */
    public static class ScheduleDesigner extends BaseDataBean {
        public String order_id;//订单号
        public String designer_type;//设计师类型 1独立设计师 2背包服务商
        public String user_id;//设计师用户ID
        public String type_text;
        public String real_name;
        public String icon;
        public String icon_small;
        public String user_title;
        public String designer_star;
        public String grade_icon;//等级标识
        public ArrayList<ScheduleDesignerIdentity> identity;//标签集合
    }

    /**
     * An icon and title pair. Entries of this type fill ScheduleDesigner.identity.
     */
    public static class ScheduleDesignerIdentity extends BaseDataBean {
        public String icon;
        public String title;
    }

}
