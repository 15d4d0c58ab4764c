/*
 * Carries reward bag info in a single data object: a URL to get the bag, the bag count and its
 * image, all strings.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

public class RewardBean  extends BaseProtocolBean {
    public RewardItemBean data;

    public static class RewardItemBean extends BaseDataBean{
        public String get_bag_url;
        public String lucky_bag_num;
        public String lucky_bag_img;
    }
}
