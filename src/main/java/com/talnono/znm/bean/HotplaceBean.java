/*
 * Models a list of places, each with a name, image, price range and area text as strings; type
 * starts at 1 and iselectd at false.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class HotplaceBean extends BaseProtocolBean {
    public ArrayList<HotplaceBeanInfoBean> data;

    public static class HotplaceBeanInfoBean extends BaseDataBean {
        public String place_id;
        public int type = 1;
        public String place_name;
        public String place_img;
        public String max_price;
        public String min_price;
        public String area_text;
        public boolean iselectd;
    }
}
