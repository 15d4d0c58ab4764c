/*
 * Models a service-agreement response. data carries the provider name, an intro given as a title
 * and url, and a service list split into supported and unsupported ServiceItemBean entries.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 城市圈服务协议
 */

public class GroupServiceBean extends BaseProtocolBean {
    public GroupServiceItemBean data;

    public static class GroupServiceItemBean extends BaseDataBean {
        public String service_provider; //服务商
        public ProtocolBean intro; //服务时间 服务要求
        public ServiceListBean service_list; // 服务项目
    }

    public static class ProtocolBean extends BaseDataBean {
        public String title;
        public String url;
    }

    public static class ServiceListBean extends BaseDataBean {
        public List<ServiceItemBean> supported; // 包含
        public List<ServiceItemBean> unsupported; // 不含
    }

    public static class ServiceItemBean extends BaseDataBean {
        /**
         * Defaults to false, and nothing here sets it from the list an item came from, so any code
         * that mixes both lists must set it.
         */
        public boolean isSupported; // 自定义字段 是否包含
        public String service_name;
        public String brief;
    }
}
