/*
 * Holds preference groups, each pairing a preference_type with its offered options and the values
 * already chosen, both as string lists.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * desc   :进行中->旅行偏好bean
 */

public class TravelProfileBean extends BaseProtocolBean {
    public DataBean data;

    public static class DataBean extends BaseDataBean {
        public List<ListBean> list;

    }

    public static class ListBean extends BaseDataBean {
        public String preference_type;
        public List<String> options;
        public List<String> preference_values;
    }
}
