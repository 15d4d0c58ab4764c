/*
 * Data model for a route detail response, filled by Gson field mapping. The outer bean's data
 * holds a RouteDetailInfoBean, which nests days, each day's daily entries, costs, tools,
 * countries, places and features as public fields. Every nested type is static and extends
 * BaseDataBean, directly or through RouteInfoBean; several also implement Serializable, and
 * ToolsBean alone implements Parcelable by hand. Route info comes in two shapes: driving, with a
 * flat polyline, and bus, with a list of lists. RouteDetailBeanJsonAdapter chooses between them
 * when parsing. RouteDaliyInfoBean holds start and target endpoint fields, which its constructors
 * or the JSON fill, plus flags used on the client side.
 */
package com.talnono.znm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteDetailBean extends BaseProtocolBean {
    /**
     * Filled by deserialization; it stays null when the response has no data object.
     */
    public RouteDetailInfoBean data;

    //驾车详情信息
    public static class DriveRouteInfoBean extends RouteInfoBean {
        /**
         * A flat list of strings. A polyline whose first element is itself an array is parsed into
         * BusRouteInfoBean instead.
         */
        public List<String> polyline;
    }

    //公交详情信息
    public static class BusRouteInfoBean extends RouteInfoBean {
        /**
         * A list of string lists. The adapter picks this subclass when the first polyline element
         * is a JSON array, e.g. [["a","b"],["c"]].
         */
        public List<List<String>> polyline;
    }

    /**
     * Common base for both route shapes. RouteDaliyInfoBean.route_info is declared with this type,
     * so reading polyline needs a cast to the subclass the adapter produced.
     */
    public static class RouteInfoBean extends BaseDataBean {
        public List<String> paths;
        /**
         * Duration, distance, cost and walking_distance are strings, so any arithmetic must parse
         * them first.
         */
        public String duration;
        public String distance;
        /**
         * The only int here; it reads 0 when the key is missing, the same as a real zero price.
         */
        public int price;
        public String cost;
        /**
         * Reads false when absent.
         */
        public boolean is_abroad;
        public String nightflag;
        public String walking_distance;
    }

    //特色信息
    public static class RouteFeatureBean extends BaseDataBean {
        public String feature_url;
        public String image;
        public String title;
        public String point_id;
        public String content;
        public String without_html;
    }

    /**
     * The only Parcelable type in this model. Its parcel layout is written and read field by
     * field, so the constructor and writeToParcel must keep the same order.
     */
    public static class ToolsBean extends BaseDataBean implements Parcelable {
        /**
         * The Android framework looks up this static field to rebuild instances, and it delegates
         * to the Parcel constructor.
         */
        public static final Parcelable.Creator<ToolsBean> CREATOR = new Parcelable.Creator<ToolsBean>() {
            @Override
            public ToolsBean createFromParcel(Parcel parcel) {
                return new ToolsBean(parcel);
            }

            @Override
            public ToolsBean[] newArray(int size) {
                // Returns an array of nulls with the requested size, for the framework to fill.
                return new ToolsBean[size];
            }
        };

        public String id;
        public String name;
        public String icon;
        public int num;
        /**
         * Starts empty, but the Parcel constructor replaces it with whatever readArrayList
         * returns.
         */
        public List<ListBean> list = new ArrayList<>();

        /**
         * This is the only constructor, so there is no no-argument one. Gson then allocates
         * instances without running constructors or field initializers, which leaves list null
         * when the JSON omits it.
         */
        public ToolsBean(Parcel parcel) {
            // The reads mirror writeToParcel: id, name and icon as strings, then num, then the
            // list.
            this.id = parcel.readString();
            this.name = parcel.readString();
            this.icon = parcel.readString();
            this.num = parcel.readInt();
            // ListBean's class loader is passed so the list elements can be resolved while
            // unparceling.
            this.list = parcel.readArrayList(ListBean.class.getClassLoader());
        }

        @Override
        public String toString() {
            // id is left out of this output.
            return "ToolsBean{" +
                    "name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", num=" + num +
                    ", list=" + list +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(id);
            parcel.writeString(name);
            parcel.writeString(icon);
            parcel.writeInt(num);
            parcel.writeList(list);
        }

        @Override
        public int describeContents() {
            // No special contents such as file descriptors are flagged, so this returns 0.
            return 0;
        }

        /**
         * Mostly string fields. day_index, point_type and is_foreign are ints and read 0 when
         * absent.
         */
        public static class ListBean extends BaseDataBean {
            public String book_type;
            public String arrive_time_text;
            public String start_city_en;
            public String start_city;
            public String end_icon;
            public String target_point_id;
            public String traffic_icon;
            public int day_index;
            public String title_en;
            public String title;
            public String start_time_text;
            public String end_date;
            public String lng;
            public String start_point_id;
            public String traffic_type;
            public String number_flight;
            public String icon;
            public String daliy_note;
            public String point_id;
            public int point_type;
            public String start_icon;
            public String start_lat;
            public String type_text;
            public String start_date;
            public String view_url;
            public String target_city_en;
            public String target_city;
            public String lat;
            public String word_url;
            public String target_lng;
            public String start_lng;
            public String url;
            public String daliy_id;
            public String arrive_time;
            public String target_lat;
            public String traffic_mobile;
            public String traffic_phone;
            public String city_text;
            public String daliy_time;
            public String daliy_date;
            public String daliy_type;

            public String start_time;
            public String tips_id;
            public int is_foreign;

            @Override
            public String toString() {
                return "ListBean{" +
                        "title='" + title + '\'' +
                        ", title_en='" + title_en + '\'' +
                        '}';
            }
        }
    }

    /**
     * Groups cities by country. Each CitysBean repeats country_id and country_name, so the two
     * levels can disagree if the JSON does.
     */
    public static class CountryBean extends BaseDataBean {
        public int country_id;
        public String country_name;
        public List<CitysBean> citys;

        /**
         * place_id and is_foreign are ints that read 0 when missing. lat and lng stay strings.
         */
        public static class CitysBean extends BaseDataBean {
            public int country_id;
            public String country_name;
            public int place_id;
            public int is_foreign;
            public String place_img;
            public String lat;
            public String lng;
            public String place_name;
            public String place_name_en;
        }
    }

    /**
     * day_index is a string here, while ListBean and RouteDaliyInfoBean parse the same key as an
     * int.
     */
    public static class ServiceBean extends BaseDataBean {

        public String text;
        public String day_desc;
        public String day_index;
        /**
         * Null when the JSON has no daliy array.
         */
        public List<DaliyBean> daliy;

        public static class DaliyBean extends BaseDataBean {

            public String icon;
            public String title;
            public String note;
            public String point_id;
            public String type_id;
            public String type_text;
            public String tips_id;
            public String data_type;
        }
    }

    /**
     * One entry in a day's itinerary, which the JSON or one of the constructors below can build.
     * Next to the snake_case JSON fields it holds camelCase flags such as isOpen and
     * transferIsCreated, which read false unless something sets them.
     */
    public static class RouteDaliyInfoBean extends BaseDataBean implements Serializable {

        /**
         * traffic_type is an int here but a string in RouteCostBean and ListBean.
         */
        public int traffic_type;
        public String traffic_id;
        public String number_flight;
        public String icon;
        public String note;
        public String daliy_note;
        public String daliy_id;
        public String daliy_type;
        public String data_type;
        public String arrive_time;
        public String arrive_time_text;
        public String arrive_terminal;
        public String start_time;
        public String start_time_text;
        public String start_terminal;
        public String traffic_phone;
        public String word_url;
        public String url;
        public String title;
        public String title_en;
        public String tips_id;

        public String lng;
        public String lat;
        public String point_id;
        /**
         * point_type and is_foreign are strings here, unlike the int fields of the same name in
         * ListBean.
         */
        public String point_type;
        public String is_foreign;
        public String isforeignForMap;

        public String airline;
        public String base_lng;
        public String base_lat;

        public String end_date;
        public String start_date;
        public String location_country;
        public String country_name;
        public String target_country_name;
        public String target_city;
        public String city_text;
        public String pre_city_text;
        public String type_id;
        public String type_text;
        public boolean needComputeDistance; //是否需要计算公里数

        public int day_index;
        /**
         * Null until the JSON supplies it or a caller assigns it.
         */
        public List<Transfer> transfer;

        public List<String> note_images;

        public String daliy_time;

        /**
         * Declared as the base type. After parsing with the adapter it holds a DriveRouteInfoBean
         * or a BusRouteInfoBean, depending on the polyline shape.
         */
        public RouteInfoBean route_info;

        public String travel_way;

        /**
         * The explicit false matches the default, so it changes nothing for the no-argument
         * constructor.
         */
        public boolean isCity = false;
        public boolean isOpen;
        public boolean preIsTraffic;

        public boolean showGuide = false;
        public boolean showTrafficGuide = false;
        public String flight_time;
        public boolean transferIsCreated = false;

        /**
         * Reads false unless set after construction; no constructor here touches it.
         */
        public boolean hasCompleteInfo = false;

        public String start_point_id;
        public String start_icon;
        public String start_lat;
        public String start_lng;
        public String start_city;
        public String start_city_en;
        public String start_city_text;

        public String target_point_id;
        public String end_icon;
        public String target_lat;
        public String target_lng;
        public String target_city_en;
        public String target_city_text;

        /**
         * Only the seven-argument constructor or the JSON sets this.
         */
        public String map_provider;
        @Override
        public String toString() {
            // Prints a subset of fields only. Flags, dates, transfer and route_info are left out.
            return "RouteDaliyInfoBean{" +
                    "city_text" + city_text +
                    ", start_lng='" + start_lng + '\'' +
                    ", start_lat='" + start_lat + '\'' +
                    ", start_point_id='" + start_point_id + '\'' +

                    ", target_lng='" + target_lng + '\'' +
                    ", target_lat='" + target_lat + '\'' +
                    ", target_point_id='" + target_point_id + '\'' +
                    ", is_foreign='" + is_foreign + '\'' +

                    ", lng='" + lng + '\'' +
                    ", lat='" + lat + '\'' +
                    ", point_id='" + point_id + '\'' +
                    ", daliy_type='" + daliy_type + '\'' +
                    ", icon='" + icon + '\'' +
                    ", start_city='" + start_city + '\'' +
                    ", start_city_en='" + start_city_en + '\'' +
                    ", target_city='" + target_city + '\'' +
                    ", target_city_en='" + target_city_en + '\'' +
                    ", number_flight='" + number_flight + '\'' +
                    ", title='" + title + '\'' +
                    ", title_en='" + title_en + '\'' +
                    ", start_time='" + start_time + '\'' +
                    ", arrive_time='" + arrive_time + '\'' +
                    ", traffic_phone='" + traffic_phone + '\'' +
                    ", word_url='" + word_url + '\'' +
                    ", url='" + url + '\'' +
                    ", traffic_type=" + traffic_type +
                    ", daliy_note='" + daliy_note + '\'' +

                    ", start_icon='" + start_icon + '\'' +
                    ", end_icon='" + end_icon + '\'' +
                    ", location_country='" + location_country + '\'' +
                    '}';
        }

        /**
         * No-argument constructor, which Gson uses and which callers use to fill fields one at a
         * time.
         */
        public RouteDaliyInfoBean() {
        }

        /**
         * Builds a bare segment from two coordinate pairs and city names. Every other field stays
         * null, false or 0.
         */
        public RouteDaliyInfoBean(String start_lat, String start_lng, String start_city,
                                  String target_lat, String target_lng, String target_city) {
            this.start_lat = start_lat;
            this.start_lng = start_lng;
            this.start_city = start_city;

            this.target_lat = target_lat;
            this.target_lng = target_lng;
            this.target_city = target_city;
        }

        /**
         * Same as the six-argument form, with map_provider added.
         */
        public RouteDaliyInfoBean(String start_lat, String start_lng, String start_city,
                                  String target_lat, String target_lng, String target_city, String map_provider) {
            this.start_lat = start_lat;
            this.start_lng = start_lng;
            this.start_city = start_city;

            this.target_lat = target_lat;
            this.target_lng = target_lng;
            this.target_city = target_city;
            this.map_provider = map_provider;
        }

        /**
         * Also sets the display texts, start_point_id, daliy_type and the distance flag.
         * target_point_id and both icons stay null.
         */
        public RouteDaliyInfoBean(String start_lat, String start_lng, String start_city, String start_city_text, String start_point_id,
                                  String target_lat, String target_lng, String target_city, String target_city_text, String daliy_type, boolean needComputeDistance) {
            this.start_lat = start_lat;
            this.start_lng = start_lng;
            this.start_city = start_city;
            this.start_city_text = start_city_text;

            this.target_lat = target_lat;
            this.target_lng = target_lng;
            this.target_city = target_city;
            this.target_city_text = target_city_text;
            this.daliy_type = daliy_type;
            this.needComputeDistance = needComputeDistance;
        }

        /**
         * Derives a segment between two existing entries. The start entry's point_id, icon, lat,
         * lng, title, title_en and city_text become the start_* fields, and the target entry's
         * become the target_* fields. For example, a start entry with title "A" and lat "1" gives
         * start_city "A" and start_lat "1". Both arguments must be non-null, or a
         * NullPointerException is thrown.
         */
        public RouteDaliyInfoBean(RouteDaliyInfoBean start, RouteDaliyInfoBean target, String daliy_type, boolean needComputeDistance) {
            start_point_id = start.point_id;
            start_icon = start.icon;
            start_lat = start.lat;
            start_lng = start.lng;
            // A title is copied into a city field, so start_city holds whatever label the start
            // entry shows.
            start_city = start.title;
            start_city_en = start.title_en;
            start_city_text = start.city_text;


            target_point_id = target.point_id;
            // The target's icon goes to end_icon, not to a target_* field.
            end_icon = target.icon;
            target_lat = target.lat;
            target_lng = target.lng;
            target_city = target.title;
            target_city_en = target.title_en;
            target_city_text = target.city_text;

            this.daliy_type = daliy_type;
            this.needComputeDistance = needComputeDistance;
        }
    }

    /**
     * One connecting leg. Its times and days are strings, and depart_city_id and arrive_city_id
     * are ints that read 0 when absent.
     */
    public static class Transfer extends BaseDataBean {

        public String city;
        public String airline;
        public String flight;
        public String depart_city;
        public String arrive_city;
        public String depart_airport;
        public String arrive_airport;
        public String start_time;
        public String end_time;
        public String time_start;
        public String time_end;
        public String star_day;
        public String end_day;
        public int depart_city_id;
        public int arrive_city_id;
        public String stayTime;
        public String depart_terminal;
        public String arrive_terminal;

        /**
         * Sets the leg's airline, flight, cities, airports and three time fields. city, time_end,
         * both day fields, the ids, stayTime and the terminals stay unset.
         */
        public Transfer(String airline, String flight, String depart_city, String arrive_city, String depart_airport, String arrive_airport, String start_time, String end_time, String time_start) {
            this.airline = airline;
            this.flight = flight;
            this.depart_city = depart_city;
            this.arrive_city = arrive_city;
            this.depart_airport = depart_airport;
            this.arrive_airport = arrive_airport;
            this.start_time = start_time;
            this.end_time = end_time;
            this.time_start = time_start;
        }

        /**
         * No-argument constructor for Gson and for callers that fill fields by hand.
         */
        public Transfer() {
        }
    }

    /**
     * One itinerary day. daliy holds its RouteDaliyInfoBean entries in list order, and index is an
     * int that reads 0 when missing.
     */
    public static class RouteDaysInfoBean extends BaseDataBean implements Serializable {

        public String city_map_pic;
        public String day_desc;
        public int index;
        public String title;
        public String day_img;
        public String day_date;
        public String day_time;
        public String day_index;
        public List<String> note_images;
        /**
         * Declared as ArrayList rather than List, so it assigns directly wherever an ArrayList is
         * required.
         */
        public ArrayList<RouteDaliyInfoBean> daliy;
        public String is_praise;
        public String praise_num;
        public String text;

        @Override
        public String toString() {
            // Prints only day_desc, index, title and day_img, not the daliy list.
            return "RouteDaysInfoBean{" +
                    "day_desc='" + day_desc + '\'' +
                    ", index=" + index +
                    ", title='" + title + '\'' +
                    ", day_img='" + day_img + '\'' +
                    '}';
        }
    }

    /**
     * Every numeric-looking value, such as price, total_price and num, is held as a string. isLast
     * and isOpen read false unless set.
     */
    public static class RouteCostBean extends BaseDataBean implements Serializable {
        public String icon;
        public String point_type;
        public String point_id;
        public String daliy_note;
        public String remark;
        public String daliy_type;
        public String num;
        public String title;
        public String title_en;
        public String price;
        public String type_text;
        public String total_price;
        public String traffic_type;
        public String start_city;
        public String target_city;
        public String daliy_date_start;
        public String daliy_date_end;
        public String start_time_text;
        public String arrive_time_text;
        public String reissue_protocol;
        public String reissue_protocol_text;
        public String cancel_protocol;
        public String cancel_protocol_text;
        public String book_url;

        public boolean isLast;
       public boolean isOpen;
    }

    /**
     * index and indexOfDailys are ints that read 0 when absent, and isSelected starts false.
     */
    public static class RouteOverViewBean extends BaseDataBean implements Serializable {

        public int index;
        public int indexOfDailys;
        public String title;
        public String day_img;

        public String date_string;
        public String day_date;
        public String index_text;
        public boolean has_no_service;
        public boolean isSelected; //是否被选中
    }

    public static class RouteDetailServiceBean extends BaseDataBean implements Serializable {
        public String note;
        public String point_id;
        public String icon;
        public String point_type;
        public String title;
        public String type_text;
    }

    /**
     * Holds two coordinate pairs, lat/lng and latitude/longitude, as separate fields. Each is
     * filled only by its own key.
     */
    public static class RoutePlaceCity extends BaseDataBean implements Serializable {

        public String id;
        public String place_id;
        public String lng;
        public String lat;
        public String is_foreign;
        public String place_img;
        public String place_name_cn;
        public String place_name_en;
        public String place_name;
        public String latitude;
        public String longitude;
    }

    public static class RouteDetailInfoBean extends BaseDataBean implements Serializable {
        /**
         * A fixed version number keeps serialized forms compatible across field changes until it
         * is changed. The other Serializable classes here declare none, so Java computes theirs
         * from the class shape.
         */
        private static final long serialVersionUID = 1L; //序列化版本号

        public String route_id;
        public String user_id;
        public String route_url;
        public String route_title;
        public String start_date;
        public String end_date;
        public String route_desc;
        public String route_icon;
        public String user_icon;
        public String user_name;
        public String user_sign;
        public String share_url;
        /**
         * can_buy, fee_count, can_call and show_price are ints that read 0 when the key is
         * missing.
         */
        public int can_buy;
        public ServiceBean service;
        public String is_together;
        public String price_detail;
        public String price_offset_text;
        public int fee_count;
        public String update_time;
        /**
         * Starts as an empty list because this class has an implicit no-argument constructor that
         * runs the initializer. A tools array in the JSON replaces it.
         */
        public ArrayList<ToolsBean> tools = new ArrayList<>();
        /**
         * These lists stay null when their keys are absent, unlike tools.
         */
        public ArrayList<RouteOverViewBean> route_overview;
        public ArrayList<RouteCostBean> cost_list;

        public ArrayList<RouteDetailServiceBean> pre_service;
        public String is_praise;
        public String praise_num;
        public String button_text;
        public String price_offset;
        public String call_number;
        public ArrayList<String> city_path;
        public ArrayList<RoutePlaceCity> place_list;
        public ArrayList<RouteFeatureBean> route_feature;
        public ArrayList<CountryBean> country;

        public ArrayList<RouteDaysInfoBean> days;
        public String route_price;
        public int can_call;
        public String is_need_confirm;
        public int show_price;
        public String is_foreign;

        public String new_goods_proof;
        public String my_route;
        public String service_price;
        public String city_map_pic;
        public String route_hash;
    }
}
