/*
 * Maps a list of service packages, each with its price, its service groups and a descList of four
 * title/description pairs for display. The no-arg constructor fills descList with fixed defaults.
 * initDescList rebuilds it from the parsed fields, so it only gives real values after those fields
 * are populated.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

public class PackageBean extends BaseProtocolBean {

    public ArrayList<DataBean> data;

    public static class DataBean extends BaseDataBean {
        /**
         * id : 1
         * name : 经济
         * day_price : 999
         * apply_scene: 适用场景
         * service_item_count : 9
         * route_modify_times : 2
         * first_deliver_within_hours : 72
         * remark : 备注
         * recommended : true
         * enable : true
         * visible : true
         * provider : {"desc":"认证设计师","auth_type":"define"}
         */

        public String id;
        public String name;
        /**
         * Numeric values such as price, counts and hours are kept as strings, so they are
         * concatenated into text without formatting.
         */
        public String day_price;
        public String apply_scene;
        public String service_item_count;
        public String route_modify_times;
        public String first_deliver_within_hours;
        public String remark;
        public boolean recommended;
        public boolean enable;
        public boolean visible;
        public ProviderBean provider;
        public List<ServiceGroupsBean> service_groups;

        /**
         * Always holds four entries in the same order: provider, item count, delivery hours and
         * modification count.
         */
        public List<DescBean> descList;

        /**
         * Gson uses a no-arg constructor when one exists, so a freshly parsed package starts with
         * these defaults until initDescList runs.
         */
        public DataBean() {
            descList = new ArrayList<>();
            descList.add(new DescBean("认证设计师", "提供服务"));
            descList.add(new DescBean("12项", "行程精细化标准"));
            descList.add(new DescBean("72小时内", "交付初版行程"));
            descList.add(new DescBean("2次", "行程修改次数"));
        }

        /**
         * A field that is still null shows up as text, for example service_item_count null gives
         * "null项", while "9" gives "9项".
         */
        public void initDescList() {
            descList = new ArrayList<>();
            // When provider is null, null is passed to getDesignerType, which decides the label.
            descList.add(new DescBean(Constants.DesignerConstants.getDesignerType(
                    provider != null ? provider.auth_type : null), "提供服务"));
            descList.add(new DescBean(service_item_count + "项", "行程精细化标准"));
            descList.add(new DescBean(first_deliver_within_hours + "小时内", "交付初版行程"));
            // This entry adds a space before 次, so "2" becomes "2 次", while the default entry
            // reads "2次".
            descList.add(new DescBean(route_modify_times + " 次", "行程修改次数"));
        }
    }

    public static class ProviderBean extends BaseDataBean {
        /**
         * desc : 认证设计师
         * auth_type : define
         */

        public String desc;
        public String auth_type;
    }

    public static class ServiceGroupsBean extends BaseDataBean {
        /**
         * name : 个性化名称
         * icon : test_icon
         * items : [{"name":"个性化名称","type":"","enable":true,"value":"简单开放"}]
         */

        public String name;
        public String icon;
        public List<ItemsBean> items;
    }

    public static class ItemsBean extends BaseDataBean {
        /**
         * name : 个性化名称
         * type :
         * enable : true
         * value : 简单开放
         */

        public String name;
        public String type;
        public boolean enable;
        public String value;
    }

    /**
     * The only type here with a constructor that takes arguments; it is built in code for
     * descList.
     */
    public static class DescBean extends BaseDataBean {
        public String title;
        public String desc;

        public DescBean(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }
}
