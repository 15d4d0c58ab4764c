/*
 * Groups destination rows: data is a list of DestinationInfoBean, each with a name, an id and an
 * area list of DestItemBean. The no-argument group constructor fills area with a random number of
 * rows built with fixed values. DestinationBean.DestinationItemBean copies the warning fields of
 * DestItemBean.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.Random;

public class DestinationInfoListBean extends BaseProtocolBean {

    public static class DestinationInfoBean extends BaseDataBean {

        public String name;
        public String title;
        public String id;
        public boolean iselectd=false;
        public boolean loadHeadData=false;
        public  int layout_type;

        public ArrayList<DestItemBean> area;

        /**
         * Leaves area null, unlike the no-argument constructor, so callers must assign it before
         * adding rows.
         */
        public DestinationInfoBean(String _name,String _id) {
            name = _name;
            id = _id;
        }

        public DestinationInfoBean() {
            name = "中国";
            area = new ArrayList<>();

            Random rand = new Random();
            // nextInt(20) returns 0 to 19, so area may stay empty, and a new Random each call
            // makes the count vary between objects.
            int count = rand.nextInt(20);

            for (int index = 0; index < count; index++) {
                area.add(new DestItemBean());
            }
        }
    }

    public static class DestItemBean extends BaseDataBean {

        public String place_name_cn;
        public String place_name_en;
        public String place_id;
        public String place_img;
        public String type;
        public String country_id;
        public String img;
        /**
         * Defaults to "0" in every constructor.
         */
        public String is_subject="0"; //是否是专题图，1--> 是，0 --> 否
        public String city_count;   //目的地城市数目
        public boolean isSelected = false; //默认是未选中的
        //专题览的提醒文字相关信息
        public String warning_level;
        public String warning_text;
        public String warning_desc;
        public String warning_url;
        public String all_area;


        public DestItemBean() {
            place_name_cn = "上海";
            place_name_en = "Shanghai";
            place_img = "https://img1.travelcdn.example/city/13838906105365.jpg";
        }
        //go列表扫描用
        public DestItemBean(String place_id, String place_name_cn, int cityCount) {
            this.place_id = place_id;
            this.place_name_cn = place_name_cn;
            // Turns the int into text by concatenation; for example, 12 becomes "12".
            this.city_count = cityCount + "";
        }

        /**
         * 已选城市：只有编号和名称
         */
        public DestItemBean(String place_id, String place_name_cn) {
            this.place_id = place_id;
            this.place_name_cn = place_name_cn;
        }

    }


    public ArrayList<DestinationInfoBean> data;
}
